/*
 * Refreshes a department ListResult with a loaded list and always returns true.
 */
package com.welverio.smartcampus.contacts.feature.teachers

import com.welverio.smartcampus.common.base.old.ListResult
import com.welverio.smartcampus.contacts.data.DepartmentData

internal class LoadTeacherDepartmentResult constructor(val handler: LoadTeacherDepartmentHandler) :
    Function2<ListResult<DepartmentData>, List<DepartmentData>, Boolean> {
    override fun invoke(listResult: ListResult<DepartmentData>, list: List<DepartmentData>): Boolean {
        // 0L means unset: with ids [7, 9] it becomes 7, and later loads keep 7; an empty list
        // changes nothing.
        if (list.isNotEmpty() && handler.model.mTeacherDepartmentId == 0L) {
            handler.model.mTeacherDepartmentId = list[0].mId
        }
        listResult.refreshData(list)
        return true
    }
}
