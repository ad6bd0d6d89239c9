/*
 * Sets the class detail ListResult id to 0 and returns true; EditClassDone applies this reset
 * after a class edit.
 */
package com.welverio.smartcampus.contacts.feature.students

import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.welverio.smartcampus.common.base.old.ListResult

internal object EditClassDetailReset : (ListResult<MultiItem>) -> Boolean {
    override fun invoke(result: ListResult<MultiItem>): Boolean {
        result.id = 0L
        return true
    }
}
