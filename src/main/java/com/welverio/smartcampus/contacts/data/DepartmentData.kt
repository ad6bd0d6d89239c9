package com.welverio.smartcampus.contacts.data

import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.welverio.smartcampus.common.feature.contacts.response.Department

/**
 * A department row (view type 29) with its selection state. mId is the department id.
 */
class DepartmentData(department: Department) : MultiItem(MultiItem.VIEW_TYPE_DEPARTMENT, 3, department.id) {

    val id: Long = department.id

    var name: String = department.name

    var checked: Boolean = false

    /**
     * Set on the last department before the teacher rows, which then draws a divider.
     */
    var isLast: Boolean = false
}
