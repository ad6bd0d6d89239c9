/*
 * Fills the shared item_msg_notice layout from a SchoolNotice under VIEW_TYPE_SCHOOL_NOTICE. The
 * avatar and the preview image are loaded by URL, the publisher, title and content are set as
 * text, and one child view is wired to the adapter's child-click listener.
 */
package com.welverio.smartcampus.features.message.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.welverio.smartcampus.common.extensions.empty
import com.welverio.smartcampus.common.feature.schoolnotice.response.SchoolNotice

import unnamed.loadImage

class SchoolNoticeItemProvider : BaseItemProvider<SchoolNotice, BaseViewHolder>() {
    override fun convert(helper: BaseViewHolder, data: SchoolNotice, position: Int) {
        helper.loadImage(R.id.avatarIv, data.avatarUrl)
                .setText(R.id.publisherTv, data.publisherName)
                .setText(R.id.dateTv, data.time)
                .setText(R.id.weekTv, data.week)
                .setText(R.id.titleTv, data.title)
                .setText(R.id.messageTimeTv, data.time)
                .setText(R.id.contentTv, data.content)
                .loadImage(R.id.imageIv, firstImageOrEmpty(data.images), R.drawable.news_notify)
                .addOnClickListener(2131361904)
    }

    private fun firstImageOrEmpty(images: List<String>?): String =
            if (images == null || images.isEmpty()) String.empty() else images[0]

    override fun viewType(): Int = MultiItem.VIEW_TYPE_SCHOOL_NOTICE

    override fun layout(): Int = R.layout.item_msg_notice
}
