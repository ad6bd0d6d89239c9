/*
 * Editable text-field list item holding a hint, optional error tips and extras, mutable content,
 * and single-line and max-length settings; its view type defaults to VIEW_TYPE_EDIT but callers
 * can pass another.
 */
package com.welverio.smartcampus.common.base.adapter

import android.graphics.Rect
import com.welverio.smartcampus.common.extensions.empty

class EditData(
    id: Long,
    val hint: String,
    val errorTips: String = String.empty(),
    val extras: String = String.empty(),
    var content: String = String.empty(),
    val singleLine: Boolean = true,
    val maxLength: Int = 0,
    spanSize: Int = 3,
    rect: Rect? = null,
    type: Int = MultiItem.VIEW_TYPE_EDIT
) : MultiItem(
    mItemType = type,
    spanSize = spanSize,
    mId = id,
    marginRect = rect
)
