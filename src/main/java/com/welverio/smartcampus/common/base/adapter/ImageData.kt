/*
 * Image list item holding a URL, of type VIEW_TYPE_IMAGE, with a span size of one by default.
 */
package com.welverio.smartcampus.common.base.adapter

import android.graphics.Rect

class ImageData(
    id: Long,
    val url: String,
    rect: Rect? = null,
    spanSize: Int = 1
) : MultiItem(
    mItemType = VIEW_TYPE_IMAGE,
    spanSize = spanSize,
    mId = id,
    marginRect = rect
)
