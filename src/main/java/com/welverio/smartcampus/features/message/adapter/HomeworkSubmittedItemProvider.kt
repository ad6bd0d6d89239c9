/*
 * Binds a SubmittedHomework into item_msg_comment, the layout the dynamic-comment provider also
 * returns, under VIEW_TYPE_SUBMITTED_HOMEWORK. convert writes the teacher, timing, comment and
 * content text and hands the first listed image to loadImage.
 */
package com.welverio.smartcampus.features.message.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.welverio.smartcampus.common.extensions.empty
import com.welverio.smartcampus.common.feature.homework.response.SubmittedHomework

import unnamed.loadImage

class HomeworkSubmittedItemProvider : BaseItemProvider<SubmittedHomework, BaseViewHolder>() {
    override fun convert(helper: BaseViewHolder, data: SubmittedHomework, position: Int) {
        // The avatar is loaded with null rather than a field of the record. The preview call
        // passes no drawable argument, unlike the notice and dynamic providers.
        helper.loadImage(R.id.avatarIv, null)
                .setText(R.id.publisherTv, data.teacherName)
                .setText(R.id.dateTv, data.publishedTime)
                .setText(R.id.weekTv, data.week)
                .setText(R.id.commentTv, data.comment)
                .setText(R.id.contentTv, data.content)
                .setText(R.id.messageTimeTv, data.publishedTime + data.week)
                .loadImage(R.id.imageIv, firstImageOrEmpty(data.images))
                .addOnClickListener(2131361904)
    }

    /**
     * Null or empty images give the empty string; otherwise only element 0 is used.
     */
    private fun firstImageOrEmpty(images: List<String>?): String =
            if (images == null || images.isEmpty()) String.empty() else images[0]

    override fun viewType(): Int = MultiItem.VIEW_TYPE_SUBMITTED_HOMEWORK

    override fun layout(): Int = R.layout.item_msg_comment
}
