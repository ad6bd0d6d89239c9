/*
 * Matches department data whose mId equals the given department id.
 */
package com.welverio.smartcampus.contacts.feature.teachers

import com.welverio.smartcampus.contacts.data.DepartmentData

class MatchDepartmentId(private val departmentId: Long) : (DepartmentData) -> Boolean {
    override fun invoke(it: DepartmentData): Boolean {
        return it.mId == departmentId
    }
}
