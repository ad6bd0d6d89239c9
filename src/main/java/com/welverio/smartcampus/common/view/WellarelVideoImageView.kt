/*
 * An ImageView that records the pixel size of each drawable or bitmap set on it, and forces a 1.4
 * aspect ratio once that size is nonzero. calBitmap stores the size and sets CENTER_CROP.
 * onMeasure then reshapes the measured size.
 */
package com.welverio.smartcampus.common.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView

class WellarelVideoImageView : ImageView {
    var isLandscape = false
    var bmpSize = arrayOf(0, 0)

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // With an empty image (both sizes 0), the normal measurement is kept.
        if (bmpSize[1] > 0 || bmpSize[0] > 0) {
            if (isLandscape) {
                val w = this.measuredWidth
                val h = w * 1.4f
                setMeasuredDimension(w, h.toInt())
            } else {
                // This is the portrait path: width becomes 1.4 times the height, so a 200-pixel
                // height gives a 280-pixel width. As calBitmap is written, isLandscape ends false,
                // so this branch is the one that runs.
                val h = this.measuredHeight
                val w = h * 1.4f
                setMeasuredDimension(w.toInt(), h)
            }
        }
    }

    override fun setImageDrawable(drawable: Drawable?) {
        // The size is recorded before super, so a layout pass started by the new drawable measures
        // with the new size.
        calBitmap(drawable?.intrinsicWidth ?: 0, drawable?.intrinsicHeight ?: 0)
        super.setImageDrawable(drawable)
    }

    override fun setImageBitmap(bm: Bitmap?) {
        calBitmap(bm?.width ?: 0, bm?.height ?: 0)
        super.setImageBitmap(bm)
    }

    fun calBitmap(w: Int, h: Int) {
        bmpSize[0] = w
        bmpSize[1] = h
        if (bmpSize[0] < bmpSize[1]) {
            isLandscape = false
            scaleType = ScaleType.CENTER_CROP
        } else {
            isLandscape = false
            scaleType = ScaleType.CENTER_CROP
        }
    }
}
