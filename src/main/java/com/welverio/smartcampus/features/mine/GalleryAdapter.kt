/*
 * Binds the gallery's mixed list, where date headers and photos each get their own row layout
 * through their item type.
 */
package com.welverio.smartcampus.features.mine

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.welverio.smartcampus.common.feature.user.response.UserPhoto

import unnamed.loadImage

//相册
class GalleryAdapter : BaseMultiItemQuickAdapter<MultiItem, BaseViewHolder>(arrayListOf()) {

    init {
        // 14 is the type DateData passes to MultiItem, so date items get the header layout.
        addItemType(14, R.layout.item_gallery_date)
        addItemType(12, R.layout.item_gallery_image)
    }

    /**
     * Items that are neither DateData nor UserPhoto are bound with nothing.
     */
    override fun convert(helper: BaseViewHolder, item: MultiItem) {
        if (item is DateData) {
            helper.setText(R.id.dateTv, item.date)
        } else if (item is UserPhoto) {
            // The play icon shows only for videos, and its taps go to the adapter's child-click
            // listener.
            helper.setGone(R.id.playActionIv, item.isVideo()).addOnClickListener(R.id.playActionIv)
                .loadImage(com.wellarel.scdk.R.id.imageView, item.imagePath, placeHolder = R.drawable.common_image_placeholder)
        }
    }


}
