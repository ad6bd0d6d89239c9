/*
 * Removes entries matching targetId by mId from a ListResult via removeData, returning true when
 * it hands back a non-null result.
 */
package com.welverio.smartcampus.contacts.feature.teachers

import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.welverio.smartcampus.common.base.old.ListResult

internal class RemoveFromMapHandler constructor(val targetId: Long) : (ListResult<MultiItem>) -> Boolean {
    override fun invoke(listResult: ListResult<MultiItem>): Boolean {
        return listResult.removeData { it.mId == targetId } != null
    }
}
