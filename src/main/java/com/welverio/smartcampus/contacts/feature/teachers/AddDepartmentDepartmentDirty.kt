/*
 * Marks a department data list as dirty and returns whatever setDirty reports back to the caller.
 */
package com.welverio.smartcampus.contacts.feature.teachers

import com.welverio.smartcampus.common.base.old.ListResult
import com.welverio.smartcampus.contacts.data.DepartmentData

object AddDepartmentDepartmentDirty : (ListResult<DepartmentData>) -> Boolean {
    override fun invoke(it: ListResult<DepartmentData>): Boolean {
        return it.setDirty()
    }
}
