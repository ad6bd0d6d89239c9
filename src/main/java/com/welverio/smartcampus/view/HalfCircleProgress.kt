/*
 * A view that keeps used and total counts, the ratio derived from them, two paints, colour fields,
 * a depth and the text fragments for a card-binding tip.
 */
package com.welverio.smartcampus.view

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class HalfCircleProgress @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyle : Int = 0) : View(context, attrs,defStyle){

    private var bgColor = 0
    private var fgColor = 0
    private var depth = 10

    private val bgPaint = Paint()
    private val fgPaint = Paint()


    private var used = 0
    private var total = 0
    private var progress = 0F

    fun setCount(used : Int,total : Int){
        this.used = used
        this.total = total
        // Float division gives the ratio, e.g. used 3 and total 4 give 0.75; a total of 0 gives
        // Infinity, or NaN when used is also 0.
        progress = used * 1f / total
    }

    companion object {
        const val TIP = "已绑卡"
        const val PRE = "还有"
        const val SUF = "人未绑卡呀, 赶快绑卡使用吧"
    }
}
