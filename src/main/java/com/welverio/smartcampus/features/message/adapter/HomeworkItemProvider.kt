/*
 * Displays a Homework entry in the shared item_msg_notice layout under VIEW_TYPE_HOMEWORK. Unlike
 * the other notice-style providers it loads no URLs: the avatar and the preview use fixed
 * drawables, so only the text fields vary per item.
 */
package com.welverio.smartcampus.features.message.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.welverio.smartcampus.common.extensions.empty
import com.welverio.smartcampus.common.feature.homework.response.Homework

class HomeworkItemProvider : BaseItemProvider<Homework, BaseViewHolder>() {
    override fun convert(helper: BaseViewHolder, data: Homework, position: Int) {
        helper.setImageResource(R.id.avatarIv, R.drawable.application_task)
                .setText(R.id.publisherTv, data.teacherName)
                .setText(R.id.dateTv, data.publishedTime)
                .setText(R.id.weekTv, data.week)
                .setText(R.id.titleTv, data.title)
                .setText(R.id.messageTimeTv, data.publishedTime + data.week)
                .setText(R.id.contentTv, data.content)
                .setImageResource(R.id.imageIv, R.drawable.news_task)
                .addOnClickListener(2131361904)
    }

    private fun firstImageOrEmpty(images: List<String>?): String =
            if (images == null || images.isEmpty()) String.empty() else images[0]

    override fun viewType(): Int = MultiItem.VIEW_TYPE_HOMEWORK

    override fun layout(): Int = R.layout.item_msg_notice
}
