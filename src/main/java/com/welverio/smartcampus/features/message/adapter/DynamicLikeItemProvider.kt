/*
 * Renders a like notification for a dynamic post from a prepared MessageViewModel.LikeDynamicBean
 * into item_msg_like, registered under VIEW_TYPE_DYNAMIC_LIKE.
 */
package com.welverio.smartcampus.features.message.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.welverio.smartcampus.features.message.MessageViewModel

import unnamed.loadImage

class DynamicLikeItemProvider : BaseItemProvider<MessageViewModel.LikeDynamicBean, BaseViewHolder>() {
    override fun convert(helper: BaseViewHolder, data: MessageViewModel.LikeDynamicBean, position: Int) {
        // date is written into both the date view and the message-time view. The image URL is
        // taken from the bean as is, with news_dynamic passed alongside.
        helper.loadImage(R.id.avatarIv, data.avatar)
                .setText(R.id.publisherTv, data.publisher)
                .setText(R.id.dateTv, data.date)
                .setText(R.id.weekTv, data.week)
                .setText(R.id.messageTimeTv, data.date)
                .setText(R.id.contentTv, data.content)
                .setText(R.id.likeDescTv, "${data.likeUser}为你点赞")
                .loadImage(R.id.imageIv, data.image, R.drawable.news_dynamic)
                .addOnClickListener(2131361904)
    }

    override fun viewType(): Int = MultiItem.VIEW_TYPE_DYNAMIC_LIKE

    override fun layout(): Int = R.layout.item_msg_like
}
