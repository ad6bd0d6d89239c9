/*
 * Shows the image clipped to a circle and can draw a ring around it in the padding band. Each
 * constructor resets the stroke paint, takes a ColorDrawable background's color as the ring color,
 * then clears the background. onMeasure must run before onDraw, since it builds the content
 * rectangle and clip circle that drawing reuses. The ring's width always follows the left padding:
 * public setStroke pads all four sides by the width, and onMeasure copies paddingLeft into the
 * paint.
 */
package cc.core.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.widget.ImageView

/**
 * An image view clipped to a circle, with an optional circular stroke drawn around it.
 * A ColorDrawable background is taken over as the stroke color.
 */
class RoundImageView : ImageView {
    /**
     * Circle inside the padded content area; it is rebuilt on each measure and used to clip the
     * image.
     */
    private val clipPath = Path()
    private val mainRect = Rect()
    /**
     * Ring paint; its color comes from the background or setStroke, but its width is reset to
     * paddingLeft on each measure.
     */
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    constructor(context: Context?) : super(context) {
        // Default: width 0 with color -1, and padding is left untouched, so padding from XML is
        // kept.
        setStroke(0, -1, false)
        val colorDrawable = background as? ColorDrawable ?: null
        colorDrawable?.let {
            strokePaint.color = it.color
        }

        // Removed so the square background is not drawn behind the circular image.
        setBackgroundDrawable(null)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        setStroke(0, -1, false)
        val colorDrawable = background as? ColorDrawable ?: null
        colorDrawable?.let {
            strokePaint.color = it.color
        }
        setBackgroundDrawable(null)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setStroke(0, -1, false)
        val colorDrawable = background as? ColorDrawable ?: null
        colorDrawable?.let {
            strokePaint.color = it.color
        }
        setBackgroundDrawable(null)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val w = measuredWidth - paddingLeft - paddingRight
        val h = measuredHeight - paddingTop - paddingBottom
        mainRect.set(paddingLeft, paddingTop, paddingLeft + w, paddingTop + h)
        val r = Math.min(w, h) / 2
        // Overrides any width given to setStroke, so padding set after setStroke changes the ring
        // width.
        strokePaint.strokeWidth = paddingLeft.toFloat()
        clipPath.reset()
        clipPath.addCircle(mainRect.centerX().toFloat(), mainRect.centerY().toFloat(), r.toFloat(), Path.Direction.CCW)
    }

    fun setStroke(width:Int, color:Int) {
        setStroke(width, color, true)
    }

    private fun setStroke(width:Int, color:Int, setPadding:Boolean) {
        strokePaint.color = color
        strokePaint.strokeWidth = width.toFloat()
        strokePaint.style = Paint.Style.STROKE

        if (setPadding) {
            // Insets the content so the image shrinks and the ring fits inside the padding.
            super.setPadding(width, width, width, width)
        }
    }

    override fun onDraw(canvas: Canvas) {
        canvas.save()
        canvas.clipPath(clipPath)
        super.onDraw(canvas)
        // Restored before the ring is drawn, so the ring is not clipped to the image circle.
        canvas.restore()

        if (strokePaint.strokeWidth > 0) {
            // Radius sits mid-padding: for 100x100 with padding 10, content is 80, radius
            // 40+5-1=44, so a 10-wide stroke spans 39 to 49.
            canvas.drawCircle(
                    mainRect.centerX().toFloat(), mainRect.centerY().toFloat(),
                    Math.min(mainRect.width(), mainRect.height()) / 2f + paddingLeft / 2f - 1,
                    strokePaint
            )
        }
    }
}
