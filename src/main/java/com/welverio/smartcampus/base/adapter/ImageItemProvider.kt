package com.welverio.smartcampus.base.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.welverio.smartcampus.common.base.adapter.ImageData
import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.welverio.smartcampus.extensions.R
import unnamed.loadImage

class ImageItemProvider : BaseItemProvider<ImageData, BaseViewHolder>() {

    override fun layout(): Int {
        return R.layout.item_simple_image
    }

    override fun viewType(): Int {
        return MultiItem.VIEW_TYPE_IMAGE
    }

    /**
     * Loads data.url and forwards taps on the image to the adapter's child-click listener.
     */
    override fun convert(helper: BaseViewHolder, data: ImageData, position: Int) {
        helper.loadImage(R.id.imageView, data.url)
            .addOnClickListener(R.id.imageView)
    }
}
