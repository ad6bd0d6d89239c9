/*
 * Fills a grid of ImageViews, found by the ids in images, from a URL list, showing the first ones
 * and hiding the rest. resetImages replaces that shared id array for every later setupImages call,
 * so it must come first.
 */
package com.welverio.smartcampus.base

import android.view.View
import android.widget.ImageView
import com.welverio.smartcampus.extensions.R
import unnamed.gone
import unnamed.loadShowImage
import unnamed.visible

object NineImageUtils {
    private var images: Array<Int> = arrayOf(
        R.id.imageView0,
        R.id.imageView1,
        R.id.imageView2,
        R.id.imageView3,
        R.id.imageView4,
        R.id.imageView5,
        R.id.imageView6,
        R.id.imageView7,
        R.id.imageView8
    )

    /**
     * 重新设置九宫格布局
     * 在使用不同的image时重新设置image资源位置
     */
    fun resetImages(imageArray: Array<Int>) {
        images = imageArray
    }

    /**
     * 设置九宫格图片
     */
    fun setupImages(
        view: View,
        imageUrls: List<String>?,
        onClickListener: ((view: View, position: Int, imgs: List<String>?) -> Unit)
    ) {
        // At most 9 images are shown, and a null list gives 0, which hides every view.
        val size = minOf(imageUrls?.size ?: 0, 9)
        var lastIndex = images.size - 1
        for (i in images.indices) {
            val mImageView = view.findViewById<ImageView>(images[i])
            if (i < size) {
                mImageView.visible()
                mImageView.loadShowImage(
                    imageUrls?.get(i)
                )
                mImageView.setOnClickListener {
                    onClickListener(it, i, imageUrls)
                }
            } else {
                // Hides views counting down from the last id. With 9 ids and 3 URLs, ids 8 down to
                // 3 are hidden, the same set as indices 3 to 8.
                view.findViewById<ImageView>(images[lastIndex]).gone()
                lastIndex--
            }
        }
    }
}
