/*
 * Builds the class-manager list for display: a TipData header first, then each ClassManager
 * changed in place to item type 28.
 */
package com.welverio.smartcampus.contacts.feature.students

import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.welverio.smartcampus.common.base.adapter.TipData
import com.welverio.smartcampus.common.feature.contacts.response.ClassManager

internal object ClassManagerWithTipMapper : (List<ClassManager>) -> List<MultiItem> {
    override fun invoke(data: List<ClassManager>): List<MultiItem> {

        val result = mutableListOf<MultiItem>()
        // The header counts every input manager, for example (3) for three; an empty list still
        // gets a header, showing (0).
        result.add(TipData("班级管理员(${data.size})"))
        data.forEach {
            // item type of a class manager entry
            it.mItemType = 28
            it.mId = it.teacherId
            result.add(it)
        }

        return result
    }
}
