/*
 * Forces a square frame by passing one of its two measure specs as both width and height to
 * FrameLayout.
 */
package com.wellarel.code.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import com.wellarel.code.R

class SquareFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {
    var equalHeight = true

    init {
        attrs?.let {
            val array = context.obtainStyledAttributes(it, R.styleable.SquareFrameLayout)
            // Without attrs the field keeps true and height decides; with attrs but no attribute
            // set, false makes width decide.
            equalHeight = array.getBoolean(R.styleable.SquareFrameLayout_sfl_equal_height, false)
            array.recycle()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (equalHeight) {
            super.onMeasure(heightMeasureSpec, heightMeasureSpec)
        } else {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec)
        }
    }
}
