/*
 * Changes each ClassManager in place to item type 28 and collects those same objects, in input
 * order, into a new list.
 */
package com.welverio.smartcampus.contacts.feature.students

import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.welverio.smartcampus.common.feature.contacts.response.ClassManager

internal object ClassManagerListMapper : (List<ClassManager>) -> List<MultiItem> {
    override fun invoke(data: List<ClassManager>): List<MultiItem> {

        val result = mutableListOf<MultiItem>()
        data.forEach {
            // item type of a class manager entry
            it.mItemType = 28
            // The adapter id is copied from teacherId, replacing any id the object already had.
            it.mId = it.teacherId
            result.add(it)
        }

        return result

    }

}
