/*
 * Measures the image view as a square, with the siv_equal_height attribute choosing whether the
 * height or the width spec sets both sides.
 */
package com.wellarel.code.ui

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

import com.wellarel.code.R

open class SquareImageView : AppCompatImageView {
    var equalHeight = false

    /**
     * This constructor reads no attributes, so equalHeight stays false and width decides until
     * changed.
     */
    constructor(context: Context) : super(context)

    constructor(context: Context, attributes: AttributeSet, style: Int) : super(context, attributes, style) {
        initData(context, attributes)
    }

    constructor(context: Context, attributes: AttributeSet) : super(context, attributes) {
        initData(context, attributes)
    }

    private fun initData(context: Context, attributes: AttributeSet) {
        val array = context.obtainStyledAttributes(attributes, R.styleable.SquareImageView)
        equalHeight = array.getBoolean(R.styleable.SquareImageView_siv_equal_height, false)
        array.recycle()
    }

    /**
     * For example, an exact width spec of 200px with equalHeight false measures the view 200 by
     * 200.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (equalHeight) {
            super.onMeasure(heightMeasureSpec, heightMeasureSpec)
        } else {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec)
        }
    }
}
