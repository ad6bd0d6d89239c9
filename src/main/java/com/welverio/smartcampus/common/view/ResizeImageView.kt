/*
 * An ImageView whose XML can give a positive rv_heightWidthRatio; it then measures normally and
 * derives one side from the other. Height follows width while stickWidth is true, and width
 * follows height otherwise. A missing attribute, or a ratio of zero or less, leaves measuring to
 * ImageView unchanged.
 */
package com.welverio.smartcampus.common.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import com.welverio.smartcampus.common.R

/**
 * 自定义大小的ImageView
 */
class ResizeImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr) {

    /**
     * Chooses which measured side is kept; it is read on each onMeasure, so a change takes effect
     * at the next measure pass.
     */
    var stickWidth: Boolean = true

    /** 高/宽比，默认-1，0则高度为默认值 */
    private var heightWidthRatio: Float = -1f

    init {
        initAttrs(context, attrs)
    }

    private fun initAttrs(context: Context, attrs: AttributeSet?) {
        attrs?.let {
            val array = context.obtainStyledAttributes(it, R.styleable.ResizeImageView)
            heightWidthRatio = array.getFloat(R.styleable.ResizeImageView_rv_heightWidthRatio, -1f)
            array.recycle()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (heightWidthRatio > 0) {
            // 先按原规格测量，再按比例修正另一边
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            if (stickWidth) {
                val width = measuredWidth
                // A width of 300 with ratio 0.75 gives a height of 225; toInt truncates any
                // fraction.
                val height = (width * heightWidthRatio).toInt()
                setMeasuredDimension(
                    width,
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                )
            } else {
                val height = measuredHeight
                // A height of 450 with ratio 1.5 gives a width of 300.
                val width = (height / heightWidthRatio).toInt()
                setMeasuredDimension(
                    MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    height
                )
            }

        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
