package com.welverio.smartcampus.base.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.welverio.smartcampus.common.base.adapter.VideoData
import com.welverio.smartcampus.extensions.R
import unnamed.loadImage

class DecorVideoItemProvider : BaseItemProvider<VideoData, BaseViewHolder>() {

    override fun layout(): Int {
        return R.layout.item_decor_video;
    }

    override fun viewType(): Int {
        return MultiItem.VIEW_TYPE_VIDEO;
    }

    /**
     * Shows the video cover; only taps on the delete badge are forwarded, through the adapter's
     * child-click listener.
     */
    override fun convert(helper: BaseViewHolder, data: VideoData, position: Int) {
        helper.loadImage(R.id.videoCoverIv, data.coverUrl)
            .addOnClickListener(R.id.decor_delete)
    }
}
