/*
 * A text row whose type defaults to VIEW_TYPE_EXTRA and whose span is fixed at 0.
 */
package com.welverio.smartcampus.common.base.adapter

import android.graphics.Rect

class SimpleData(val text: String, id: Long = 0L, type: Int = MultiItem.VIEW_TYPE_EXTRA, rect: Rect? = null) : MultiItem(type, 0, id, rect)
