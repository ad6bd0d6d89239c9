/*
 * Opens the shared preview screen for images or a video, turning absent URLs into empty strings
 * before handing them to PreviewActivity.
 */
package com.welverio.smartcampus.common.utils

import android.content.Context
import com.welverio.smartcampus.common.base.PreviewActivity
import com.welverio.smartcampus.common.extensions.empty

object Navigator {

    /**
     *跳转图片浏览页
     */
    fun toGalleryActivity(context: Context, url: String?, canCollect: Boolean = true) {
        // A single image becomes a one-item list shown from index 0, so both image entry points
        // share the list overload.
        toGalleryActivity(context, listOf(url ?: String.empty()), 0, canCollect)
    }

    fun toGalleryActivity(context: Context, url: List<String>, index: Int = 0, canCollect: Boolean = true) {
        PreviewActivity.createForImage(context, url, index, canCollect)
    }

    /**
     *跳转视频浏览页
     */
    fun toVideoActivity(context: Context, videoUrl: String?, coverUrl: String?, canCollect: Boolean = false) {
        PreviewActivity.createForVideo(context, videoUrl ?: String.empty(), coverUrl
                ?: String.empty(), canCollect)
    }

}
