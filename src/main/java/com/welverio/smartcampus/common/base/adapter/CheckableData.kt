/*
 * A checkable list item with a title. By default it is unchecked and spans 3.
 */
package com.welverio.smartcampus.common.base.adapter

import android.graphics.Rect

/**
 * <p class="note">
 *
 * @desc 此类用于定义Checkable Data.
 ***/
class CheckableData(
    title: String,
    checked: Boolean = false,
    id: Long = 0, rect: Rect? = null,
    spanSize: Int = 3
) :
    MultiItem(VIEW_TYPE_CHECK, spanSize, id, rect) {
    val title: String = title
    /**
     * Clicks can change checked, but the title stays fixed.
     */
    var checked: Boolean = checked
}
