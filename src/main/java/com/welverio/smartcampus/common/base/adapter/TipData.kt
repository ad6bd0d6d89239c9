/*
 * A VIEW_TYPE_TIPS row carrying tips text, with a span of 3 by default.
 */
package com.welverio.smartcampus.common.base.adapter

import android.graphics.Rect

class TipData(val tips: String, id: Long = 0L, rect: Rect? = null, spanSize: Int = 3) : MultiItem(VIEW_TYPE_TIPS, spanSize, id, rect)
