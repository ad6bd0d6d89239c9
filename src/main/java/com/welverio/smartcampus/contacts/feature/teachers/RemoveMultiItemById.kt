/*
 * Removes the item with the given mId from a mixed list, where true means removeData returned
 * something rather than null.
 */
package com.welverio.smartcampus.contacts.feature.teachers

import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.welverio.smartcampus.common.base.old.ListResult

class RemoveMultiItemById(private val id: Long) : (ListResult<MultiItem>) -> Boolean {
    override fun invoke(it: ListResult<MultiItem>): Boolean {
        return it.removeData { it.mId == id } != null
    }
}
