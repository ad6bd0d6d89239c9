/*
 * Binds a ClassNotice into the shared item_msg_notice layout under VIEW_TYPE_CLASS_NOTICE. convert
 * fills the publisher, timing, title and body text, loads the publisher avatar and one preview
 * image, and registers a child view whose taps reach the adapter's child-click listener.
 */
package com.welverio.smartcampus.features.message.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.welverio.smartcampus.common.extensions.empty
import com.welverio.smartcampus.common.feature.classnotice.response.ClassNotice

import unnamed.loadImage

class ClassNoticeItemProvider : BaseItemProvider<ClassNotice, BaseViewHolder>() {
    override fun convert(helper: BaseViewHolder, data: ClassNotice, position: Int) {
        helper.loadImage(R.id.avatarIv, data.publisherAvatar)
                .setText(R.id.publisherTv, data.publisherName)
                .setText(R.id.dateTv, data.publishedTime)
                .setText(R.id.weekTv, data.week)
                .setText(R.id.titleTv, data.title)
                .setText(R.id.messageTimeTv, data.publishedTime)
                .setText(R.id.contentTv, data.content)
                .loadImage(R.id.imageIv, firstImageOrEmpty(data.images), R.drawable.news_notice)
                .addOnClickListener(2131361904)
    }

    /**
     * A null or empty list yields the empty string, so no missing element is ever indexed; for [a,
     * b] it returns a.
     */
    private fun firstImageOrEmpty(images: List<String>?): String =
            if (images == null || images.isEmpty()) String.empty() else images[0]

    override fun viewType(): Int = MultiItem.VIEW_TYPE_CLASS_NOTICE

    override fun layout(): Int = R.layout.item_msg_notice
}
