/*
 * Writes the name onto an item, which must be DepartmentData or the cast throws.
 */
package com.welverio.smartcampus.contacts.feature.teachers

import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.welverio.smartcampus.contacts.data.DepartmentData

class RenameMultiItemDepartment(private val name: String) : (MultiItem) -> Unit {
    override fun invoke(it: MultiItem) {
        (it as DepartmentData).name = name
    }
}
