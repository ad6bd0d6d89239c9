/*
 * A VIEW_TYPE_SELECTOR row whose content, data and errorTips can change later. The span defaults
 * to 3 and the strings start empty.
 */
package com.welverio.smartcampus.common.base.adapter

import android.graphics.Rect

import com.welverio.smartcampus.common.extensions.empty

class SelectorData(
        id: Long,
        val title: String,
        var content: String = String.empty(),
        var data: Any? = null,
        var errorTips: String = String.empty(),
        rect: Rect? = null,
        spanSize: Int = 3
) : MultiItem(VIEW_TYPE_SELECTOR, spanSize, id, rect)
