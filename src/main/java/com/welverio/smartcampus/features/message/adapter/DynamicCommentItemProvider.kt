/*
 * Renders a comment notification on a dynamic post by copying a prepared
 * MessageViewModel.CommentDynamicBean into item_msg_comment, the same layout the
 * submitted-homework provider returns. The adapter selects it by VIEW_TYPE_DYNAMIC_COMMENT.
 */
package com.welverio.smartcampus.features.message.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.welverio.smartcampus.features.message.MessageViewModel

import unnamed.loadImage

class DynamicCommentItemProvider : BaseItemProvider<MessageViewModel.CommentDynamicBean, BaseViewHolder>() {
    override fun convert(helper: BaseViewHolder, data: MessageViewModel.CommentDynamicBean, position: Int) {
        // date fills both the date view and the message-time view. The image URL comes straight
        // from the bean with news_dynamic passed alongside, and the last call routes taps on one
        // child view to the adapter's child-click listener.
        helper.loadImage(R.id.avatarIv, data.avatar)
                .setText(R.id.publisherTv, data.publisher)
                .setText(R.id.dateTv, data.date)
                .setText(R.id.weekTv, data.week)
                .setText(R.id.messageTimeTv, data.date)
                .setText(R.id.commentTv, data.comment)
                .setText(R.id.contentTv, data.content)
                .loadImage(R.id.imageIv, data.image, R.drawable.news_dynamic)
                .addOnClickListener(2131361904)
    }

    override fun viewType(): Int = MultiItem.VIEW_TYPE_DYNAMIC_COMMENT

    override fun layout(): Int = R.layout.item_msg_comment
}
