/*
 * Binds each system notification into the one row layout registered for item type 1, choosing the
 * row's text and whether its action group is visible by message type.
 */
package com.welverio.smartcampus.common.message

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.data.SystemNotifyRequest
import com.welverio.smartcampus.common.getDate

class CSystemNotifyAdapter :
    BaseMultiItemQuickAdapter<SystemNotifyRequest.SystemNotify, BaseViewHolder>(mutableListOf()) {

    init {
        // Type 1 is the only type registered, so every item is expected to report item type 1.
        addItemType(1, R.layout.c_item_system_notify)
    }

    override fun convert(helper: BaseViewHolder, item: SystemNotifyRequest.SystemNotify?) {
        // A null item binds nothing and leaves whatever the holder last showed.
        item?.let { itemData ->
            helper.setText(com.welverio.smartcampus.extensions.R.id.timeTv, itemData.ctime.getDate())
            helper.setText(R.id.item_title, itemData.title)
            // Type 12 hides the action group and shows the body from contentData; other types show
            // the group and the plain content text.
            when (itemData.msgType) {
                12 -> {
                    helper.setGone(R.id.item_action_group, true)
                    helper.setText(R.id.item_content, itemData.contentData?.body)
                }
                else -> {
                    helper.setGone(R.id.item_action_group, false)
                    helper.setText(R.id.item_content, itemData.content)
                }
            }

        }
    }
}
