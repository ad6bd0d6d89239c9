package com.welverio.smartcampus.base

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.welverio.smartcampus.extensions.R
import unnamed.loadShowImage
import kotlin.math.min

/**
 * @Description: 公共组件型
 */
abstract class BaseMultiNineImageAdapter<T : MultiItemEntity>()
    : BaseMultiItemQuickAdapter<T, BaseViewHolder>(ArrayList<T>()) {

    val images = provideNineImageResIds()

    protected open fun provideNineImageResIds() =
        arrayOf(R.id.imageView0, R.id.imageView1, R.id.imageView2,
            R.id.imageView3, R.id.imageView4, R.id.imageView5,
            R.id.imageView6, R.id.imageView7, R.id.imageView8)

    protected fun setupImages(imageUrls: List<String>?, helper: BaseViewHolder) {
        // At most nine URLs are shown; a null list counts as empty, so every slot is hidden.
        val imageSize = min(imageUrls?.size ?: 0, 9)
        var extra = images.size - 1
        for (index in images.indices) {
            val imageView = images[index]
            helper.addOnClickListener(imageView)
            if (index < imageSize) {
                helper.loadShowImage(imageView, imageUrls?.get(index))
            } else {
                // Hides slots from the last one down, once per unused index. With 4 URLs, slots 4
                // to 8 are hidden as extra counts from 8 to 4.
                helper.setGone(images[extra], false)
                extra--
            }
        }
    }
}
