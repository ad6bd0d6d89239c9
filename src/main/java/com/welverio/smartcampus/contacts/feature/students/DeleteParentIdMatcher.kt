/*
 * Matches an IMParent whose parentId equals the deleted parent's id, reached through
 * remover.done.handler.
 */
package com.welverio.smartcampus.contacts.feature.students

import com.welverio.smartcampus.common.feature.contacts.response.IMParent

internal class DeleteParentIdMatcher(private val remover: DeleteParentStudentRemover) : (IMParent) -> Boolean {
    override fun invoke(parent: IMParent): Boolean {
        return parent.parentId == remover.done.handler.parentId
    }
}
