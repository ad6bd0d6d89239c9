/*
 * Clears the checked flag of a department; DeleteSelectedDepartmentHandler uses it as its update
 * action.
 */
package com.welverio.smartcampus.contacts.feature.teachers

import com.welverio.smartcampus.contacts.data.DepartmentData

internal object DeleteSelectedDepartmentUncheck : Function1<DepartmentData, Unit> {
    override fun invoke(department: DepartmentData) {
        department.checked = false
    }
}
