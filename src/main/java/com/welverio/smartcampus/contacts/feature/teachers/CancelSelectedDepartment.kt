/*
 * Removes the department with the given id from a selection list, returning true only when
 * removeData gives back a non-null result.
 */
package com.welverio.smartcampus.contacts.feature.teachers

import com.welverio.smartcampus.common.base.old.ListResult
import com.welverio.smartcampus.common.feature.contacts.response.Department

class CancelSelectedDepartment(private val departmentId: Long) :
    (ListResult<Department>) -> Boolean {
    override fun invoke(it: ListResult<Department>): Boolean {
        return it.removeData { it.id == departmentId } != null
    }
}
