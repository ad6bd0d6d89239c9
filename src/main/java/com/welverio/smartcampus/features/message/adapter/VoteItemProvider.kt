/*
 * Binds a Vote into item_msg_vote under VIEW_TYPE_VOTE. It shows the subject, the contents of the
 * first two options, the publisher details and a preview image. Taps on one child view go to the
 * adapter's child-click listener.
 */
package com.welverio.smartcampus.features.message.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.welverio.smartcampus.common.extensions.empty
import com.welverio.smartcampus.common.feature.vote.response.Vote

import unnamed.loadImage

class VoteItemProvider : BaseItemProvider<Vote, BaseViewHolder>() {
    override fun convert(helper: BaseViewHolder, data: Vote, position: Int) {
        helper.loadImage(R.id.avatarIv, data.publisherAvatar)
                .setText(R.id.publisherTv, data.publisherName)
                .setText(R.id.dateTv, data.publishedTime)
                .setText(R.id.weekTv, data.week)
                .setText(R.id.voteTitleTv, data.subject)
                .setText(R.id.firstItemTv, data.items[0].content)
                .setText(R.id.secondItemTv, data.items[1].content)
                .setText(R.id.messageTimeTv, data.publishedTime)
                .loadImage(R.id.imageIv, firstImageOrEmpty(data.images), R.drawable.news_vote)
                .addOnClickListener(2131361904)
    }

    private fun firstImageOrEmpty(images: List<String>?): String =
            if (images == null || images.isEmpty()) String.empty() else images[0]

    override fun viewType(): Int = MultiItem.VIEW_TYPE_VOTE

    override fun layout(): Int = R.layout.item_msg_vote
}
