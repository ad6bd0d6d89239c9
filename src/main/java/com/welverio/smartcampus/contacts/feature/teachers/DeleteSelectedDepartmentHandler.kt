/*
 * Finds the department in a ListResult whose mId equals departmentId and unchecks it through
 * updateData, returning whatever Boolean updateData reports.
 */
package com.welverio.smartcampus.contacts.feature.teachers

import com.welverio.smartcampus.common.base.old.ListResult
import com.welverio.smartcampus.contacts.data.DepartmentData

internal class DeleteSelectedDepartmentHandler constructor(val departmentId: Long) : Function1<ListResult<DepartmentData>, Boolean> {
    override fun invoke(listResult: ListResult<DepartmentData>): Boolean {
        return listResult.updateData({ it.mId == departmentId }, DeleteSelectedDepartmentUncheck)
    }
}
