/*
 * A VIEW_TYPE_VIDEO row holding cover and video URLs, with a span of 1 by default.
 */
package com.welverio.smartcampus.common.base.adapter

import android.graphics.Rect

class VideoData(id: Long, val coverUrl: String, val url: String, rect: Rect? = null, spanSize: Int = 1) : MultiItem(VIEW_TYPE_VIDEO, spanSize, id, rect)
