package com.welverio.smartcampus.base.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.welverio.smartcampus.common.base.adapter.ImageData
import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.welverio.smartcampus.extensions.R
import unnamed.loadImage

//本地图片添加
class DecorImageItemProvider : BaseItemProvider<ImageData, BaseViewHolder>() {

    override fun layout(): Int {
        return R.layout.item_decor_image;
    }

    override fun viewType(): Int {
        return MultiItem.VIEW_TYPE_IMAGE;
    }

    override fun convert(helper: BaseViewHolder, data: ImageData, position: Int) {

        // mId 1000 marks the add-picture slot: it shows the upload placeholder, hides the delete
        // badge and makes the image clickable. Any other item loads data.url and exposes delete
        // instead.
        if (data.mId == MultiItem.ID_ADD_MEDIA) {
            helper.setImageResource(R.id.image, R.drawable.application_uploadpictures)
                .setGone(R.id.decor_delete, false)
                .addOnClickListener(R.id.image)
        } else {
            helper.loadImage(R.id.image, data.url)
                .setGone(R.id.decor_delete, true)
                .addOnClickListener(R.id.decor_delete)
        }
    }
}
