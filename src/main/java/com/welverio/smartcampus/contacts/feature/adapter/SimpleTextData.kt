/*
 * Two-text row model whose fixed type 11 pairs it with ContentItemProvider, and data carries an
 * optional payload.
 */
package com.welverio.smartcampus.contacts.feature.adapter

import android.graphics.Rect
import com.welverio.smartcampus.common.base.adapter.MultiItem

class SimpleTextData(
    var title: String,
    val content: String,
    var data: Any? = null,
    id: Long = 0,
    rect: Rect? = null,

    ) : MultiItem(11, mId = id, marginRect = rect)
