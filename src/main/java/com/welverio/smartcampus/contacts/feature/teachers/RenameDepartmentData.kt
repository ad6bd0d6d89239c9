/*
 * Sets the name of a department data entry in place to the stored name.
 */
package com.welverio.smartcampus.contacts.feature.teachers

import com.welverio.smartcampus.contacts.data.DepartmentData

class RenameDepartmentData(private val name: String) : (DepartmentData) -> Unit {
    override fun invoke(it: DepartmentData) {
        it.name = name
    }
}
