/*
 * Holds one app-wide color string that callers set and read back, starting empty.
 */
package com.wellarel.scdk.util

object LineColor {
    private var mColor: String? = ""

    fun setLineColor(color: String?) {
        mColor = color
    }

    fun getLineColor(): String? {
        return mColor
    }
}
