/*
 * Matches any mixed list item whose mId equals the department id, whatever its concrete type.
 */
package com.welverio.smartcampus.contacts.feature.teachers

import com.welverio.smartcampus.common.base.adapter.MultiItem

class MatchMultiItemDepartmentId(private val departmentId: Long) : (MultiItem) -> Boolean {
    override fun invoke(it: MultiItem): Boolean {
        return it.mId == departmentId
    }
}
