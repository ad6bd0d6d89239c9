/*
 * Renames the matching department inside a mixed item list by giving updateData a matcher on mId
 * and a renamer, and returns its result.
 */
package com.welverio.smartcampus.contacts.feature.teachers

import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.welverio.smartcampus.common.base.old.ListResult

class ChangeDetailDepartmentNames(
    private val departmentId: Long,
    private val name: String,
) : (ListResult<MultiItem>) -> Boolean {
    override fun invoke(it: ListResult<MultiItem>): Boolean {
        return it.updateData(MatchMultiItemDepartmentId(departmentId), RenameMultiItemDepartment(name))
    }
}
