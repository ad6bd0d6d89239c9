/*
 * Removes the ClassInfo whose cid equals classId from a ListResult, and returns true when
 * removeData returns a non-null value.
 */
package com.welverio.smartcampus.contacts.feature.students

import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.welverio.smartcampus.common.base.old.ListResult
import com.welverio.smartcampus.common.data.ClassInfo

internal class ClassRemovalFilter(
    private val classId: Long
) : (ListResult<MultiItem>) -> Boolean {
    override fun invoke(result: ListResult<MultiItem>): Boolean {
        return result.removeData {
            (it as ClassInfo).cid == classId
        } != null
    }
}
