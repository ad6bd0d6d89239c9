/*
 * Picks class-member rows for removal: true only for an IMParent with the deleted parent's id, so
 * every other MultiItem row is kept.
 */
package com.welverio.smartcampus.contacts.feature.students

import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.welverio.smartcampus.common.feature.contacts.response.IMParent

internal class DeleteParentMemberMatcher(private val filter: DeleteParentClassFilter) : (MultiItem) -> Boolean {
    override fun invoke(item: MultiItem): Boolean {
        if (item is IMParent) {
            if (item.parentId == filter.done.handler.parentId) {
                return true
            }
        }
        return false
    }
}
