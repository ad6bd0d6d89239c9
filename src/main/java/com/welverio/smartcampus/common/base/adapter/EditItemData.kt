/*
 * Text-input list item of fixed type 24 with a mutable hint and content; by default it has a 2 dp
 * bottom margin, converted to pixels when the item is built.
 */
package com.welverio.smartcampus.common.base.adapter

import android.graphics.Rect
import com.welverio.smartcampus.common.extensions.empty
import com.welverio.smartcampus.common.utils.DeviceUtil

class EditItemData(
    id: Long,
    var hint: String,
    val errorTips: String = String.empty(),
    var content: String = String.empty(),
    rect: Rect? = Rect(0, 0, 0, DeviceUtil.dp2px(2)),
    spanSize: Int = 3
) : MultiItem(
    mItemType = 24,
    mId = id,
    spanSize = spanSize,
    marginRect = rect
)
