/*
 * Extends the uCrop overlay so the crop frame gets four corner images drawn on top of the standard
 * overlay, with the grid hidden and a fixed dimmed color. init loads the corner drawables in the
 * order top-left, top-right, bottom-right, bottom-left, and converts a 2dp outward offset to
 * pixels. onDraw reads both after the parent has painted, so init must have run before the first
 * draw or the lateinit array access fails.
 */
package com.welverio.smartcampus.common.view.ucrop

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import com.welverio.smartcampus.common.R
import com.yalantis.ucrop.view.OverlayView

class DzOverlayView : OverlayView{
    /**
     * onDraw picks images by index, so the order set in init decides which image lands on which
     * corner.
     */
    private lateinit var cornorDrawables: Array<Drawable>
    var conorOffset = 0f
    override fun init() {
        super.init()
        cornorDrawables = arrayOf(
            resources.getDrawable(R.mipmap.ic_up_left),
            resources.getDrawable(R.mipmap.ic_up_right),
            resources.getDrawable(R.mipmap.ic_down_right),
            resources.getDrawable(R.mipmap.ic_down_left)
        )

        // 2dp in pixels, for example 6px at density 3; each corner image is pushed this far
        // outside the crop rectangle.
        conorOffset = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            2f,
            resources.displayMetrics
        )
    }

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
    }

    override fun processStyledAttributes(a: TypedArray) {
        // These run after the parent has read the XML attributes, so they override whatever the
        // layout specified.
        super.processStyledAttributes(a)
        setShowCropGrid(false)
        setDimmedColor(Color.parseColor("#E6000000"))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Top-left: the image's top-left sits offset pixels up and left of the crop corner, for
        // example left 100 with offset 6 gives x 94.
        val drawable = cornorDrawables[0]
        val cropRect = cropViewRect
        val drawableL = (cropRect.left - conorOffset).toInt()
        val drawableT = (cropRect.top - conorOffset).toInt()
        val drawableR = drawableL + drawable.intrinsicWidth
        val drawableB = drawableT + drawable.intrinsicHeight
        drawable.setBounds(drawableL, drawableT, drawableR, drawableB)
        drawable.draw(canvas)

        val drawable1 = cornorDrawables[1]
        // The right edge is placed outward: with right 500, width 40 and offset 6, x is 466, so
        // the image ends at 506. The box sizes here and below use the first image's intrinsic
        // size.
        val drawableL2 = (cropRect.right -
                drawable1.intrinsicWidth + conorOffset).toInt()
        val drawableT2 = drawableT
        val drawableR2 = drawableL2 + drawable.intrinsicWidth
        val drawableB2 = drawableT2 + drawable.intrinsicHeight
        drawable1.setBounds(drawableL2, drawableT2, drawableR2, drawableB2)
        drawable1.draw(canvas)

        val drawable2 = cornorDrawables[2]
        val drawableL3 = drawableL2
        // The bottom corners reuse the right column and this bottom row, so the four images frame
        // the crop area as a rectangle.
        val drawableT3 = (cropRect.bottom
                - drawable2.intrinsicHeight + conorOffset).toInt()
        val drawableR3 = drawableR2
        val drawableB3 = drawableT3 + drawable.intrinsicHeight
        drawable2.setBounds(drawableL3, drawableT3, drawableR3, drawableB3)
        drawable2.draw(canvas)

        val drawable3 = cornorDrawables[3]
        val drawableL4 = (cropRect.left - conorOffset).toInt()
        val drawableT4 = drawableT3
        val drawableR4 = drawableL4 + drawable.intrinsicWidth
        val drawableB4 = drawableB3
        drawable3.setBounds(drawableL4, drawableT4, drawableR4, drawableB4)
        drawable3.draw(canvas)
    }
}
