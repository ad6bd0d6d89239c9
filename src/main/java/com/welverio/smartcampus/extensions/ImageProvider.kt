/*
 * Item provider registered for view type 12 that inflates item_simple_image. It loads each
 * ImageData's url into imageView through the loadImage extension on the view holder.
 */
package com.welverio.smartcampus.extensions

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.adapter.ImageData
import unnamed.loadImage

class ImageProvider : BaseItemProvider<ImageData, BaseViewHolder>() {

    override fun layout(): Int =R.layout.item_simple_image

    override fun convert(helper: BaseViewHolder, data: ImageData, position: Int) {
        helper.loadImage(R.id.imageView,data.url)
    }

    override fun viewType(): Int {
        return 12
    }

}
