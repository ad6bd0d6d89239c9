/*
 * Removes from a class-member ListResult the items that DeleteParentMemberMatcher picks, and
 * returns whatever result.removeIf reports.
 */
package com.welverio.smartcampus.contacts.feature.students

import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.welverio.smartcampus.common.base.old.ListResult

internal class DeleteParentClassFilter(val done: DeleteParentDone) : (ListResult<MultiItem>) -> Boolean {
    override fun invoke(result: ListResult<MultiItem>): Boolean {

        return result.removeIf(DeleteParentMemberMatcher(this))

    }

}
