/*
 * Builds a blank vote-option row labelled by index; for example, index 2 gives "选项2".
 */
package com.welverio.smartcampus.extensions

import com.welverio.smartcampus.common.base.adapter.EditItemData

object DataGenerator {
    fun generateVoteItem(index: Int): EditItemData {
        return EditItemData(0,"选项${index}","未输入投票项")
    }

}
