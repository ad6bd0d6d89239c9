/*
 * Computes the baseline at which text is drawn so that its font box is centred on a given y.
 */
package com.welverio.smartcampus.common.utils

import android.text.TextPaint

object TextDrawUtils {
    /**
     * 获得文字绘制baseline,使文字中部,绘制在centerY的位置.
     */
    fun getTextBaseLineByCenter(centerY: Float, paint: TextPaint, textSize: Int): Float {
        paint.textSize = textSize.toFloat()
        val fontMetrics = paint.fontMetrics
        // With top -40 and bottom 10 the box is 50 high, so the baseline is centerY + 25 - 10 =
        // centerY + 15. This overload also leaves the paint at the new text size.
        return centerY + (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom
    }

    /**
     * 获得文字绘制baseline,使文字中部,绘制在centerY的位置.
     */
    fun getTextBaseLineByCenter(centerY: Float, paint: TextPaint): Float {
        val fontMetrics = paint.fontMetrics
        return centerY + (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom
    }
}
