/*
 * A reusable function object that marks a ListResult dirty and always reports true, the same thing
 * AddClassCallback does inline.
 */
package com.welverio.smartcampus.contacts.feature.students

import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.welverio.smartcampus.common.base.old.ListResult

internal object ClassManagerDirtyMarker : (ListResult<MultiItem>) -> Boolean {
    override fun invoke(result: ListResult<MultiItem>): Boolean {
        result.setDirty()
        return true
    }
}
