/*
 * Renames the matching entry in a department data list by passing an id matcher and a renamer to
 * updateData, and returns its result.
 */
package com.welverio.smartcampus.contacts.feature.teachers

import com.welverio.smartcampus.common.base.old.ListResult
import com.welverio.smartcampus.contacts.data.DepartmentData

class ChangeSimpleDepartmentNames(
    private val departmentId: Long,
    private val name: String,
) : (ListResult<DepartmentData>) -> Boolean {
    override fun invoke(it: ListResult<DepartmentData>): Boolean {
        return it.updateData(MatchDepartmentId(departmentId), RenameDepartmentData(name))
    }
}
