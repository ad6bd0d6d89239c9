/*
 * A function object that, when invoked with a ListResult, inserts the held department into it and
 * always returns true.
 */
package com.welverio.smartcampus.contacts.feature.teachers

import com.welverio.smartcampus.common.base.old.ListResult
import com.welverio.smartcampus.common.feature.contacts.response.Department

internal class SelectDepartmentAction(private val department: Department) : (ListResult<Department>) -> Boolean {
    override fun invoke(it: ListResult<Department>): Boolean {
        it.insertData(department)
        return true
    }

}
