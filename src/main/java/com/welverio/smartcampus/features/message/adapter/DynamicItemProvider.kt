/*
 * Shows a published Dynamic post as a message row under VIEW_TYPE_DYNAMIC with layout
 * item_msg_dynamic. convert copies the publisher and time fields, and images chooses the preview
 * URL from the post's media type before loadImage receives it.
 */
package com.welverio.smartcampus.features.message.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.welverio.smartcampus.common.extensions.comma
import com.welverio.smartcampus.common.extensions.empty
import com.welverio.smartcampus.common.feature.dynamic.response.Dynamic

import unnamed.loadImage

class DynamicItemProvider : BaseItemProvider<Dynamic, BaseViewHolder>() {
    override fun convert(helper: BaseViewHolder, data: Dynamic, position: Int) {
        helper.loadImage(R.id.avatarIv, data.publisherAvatar)
                .setText(R.id.publisherTv, data.publisherName)
                .setText(R.id.dateTv, data.createTime)
                .setText(R.id.weekTv, data.week)
                .setText(R.id.messageTimeTv, data.createTime)
                .setText(R.id.contentTv, data.content)
                .loadImage(R.id.imageIv, images(data), R.drawable.news_dynamic)
                .addOnClickListener(2131361904)
    }

    /**
     * mediaType 0 splits mediaUrls on the String.comma() delimiter and uses the first entry, so
     * "p1", delimiter, "p2" gives "p1". Any other mediaType uses videoCoverUrl, which can be null.
     */
    private fun images(dynamic: Dynamic): String? =
            if (dynamic.mediaType == 0) {
                // A null mediaUrls makes the safe call yield null, so firstImageOrEmpty returns
                // the empty string.
                firstImageOrEmpty(dynamic.mediaUrls?.split(String.comma()))
            } else {
                dynamic.videoCoverUrl
            }

    private fun firstImageOrEmpty(images: List<String>?): String =
            if (images == null || images.isEmpty()) String.empty() else images[0]

    override fun viewType(): Int = MultiItem.VIEW_TYPE_DYNAMIC

    override fun layout(): Int = R.layout.item_msg_dynamic
}
