/*
 * List item that carries a mutable like count and like flag, with item type 18 and span size 3.
 */
package com.welverio.smartcampus.common.base.adapter

import android.graphics.Rect

class DynamicLikeCountData(
    id: Long,
    var count: Int,
    var like: Boolean,
    rect: Rect? = null
) : MultiItem(
    mItemType = 18,
    spanSize = 3,
    mId = id,
    marginRect = rect
)
