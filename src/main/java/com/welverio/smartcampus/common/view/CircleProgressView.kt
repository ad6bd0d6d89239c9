/*
 * Draws a stroked circular arc that starts at the three o'clock position and grows clockwise by
 * sweepAngle. onMeasure fits a square bounds box centred in the view, and onDraw strokes the arc
 * inside it. The setters update the shared paint and redraw, and setProgress turns a ratio into a
 * sweep. Every constructor applies the same 2 dp stroke width and the current colour to the paint.
 */
package com.welverio.smartcampus.common.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import kotlin.math.min

class CircleProgressView : View{
    constructor(context: Context): super(context) {
        strokeWidth =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, resources.displayMetrics)
        circlePaint.style = Paint.Style.STROKE
        circlePaint.strokeWidth = strokeWidth
        circlePaint.color = strokeColor
        // Gives the layout preview a three-quarter ring to show, since no progress is set there.
        if (isInEditMode) {
            sweepAngle = 270f
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        strokeWidth =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, resources.displayMetrics)
        circlePaint.style = Paint.Style.STROKE
        circlePaint.strokeWidth = strokeWidth
        circlePaint.color = strokeColor
        if (isInEditMode) {
            sweepAngle = 270f
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        strokeWidth =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, resources.displayMetrics)
        circlePaint.style = Paint.Style.STROKE
        circlePaint.strokeWidth = strokeWidth
        circlePaint.color = strokeColor
        if (isInEditMode) {
            sweepAngle = 270f
        }
    }

    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val rect = RectF()

    /**
     * Each setter calls invalidate only, and the bounds box from onMeasure does not change until
     * the next measure pass, so a new strokeWidth keeps the old inset until then.
     */
    var strokeWidth = 0f
        set(strWidth) {
            field = strWidth
            circlePaint.strokeWidth = strWidth
            invalidate()
        }

    var strokeColor: Int = -0x1
        set(strColor) {
            field = strColor
            circlePaint.color = strColor
            invalidate()
        }

    var sweepAngle = 0f
        set(sweep) {
            field = sweep
            invalidate()
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val smallLength = min(measuredWidth, measuredHeight)
        // Insetting by half the stroke keeps the stroke inside the view: 100 x 60 with a stroke of
        // 4 gives a margin of 28 and a square from 22, 2 to 78, 58.
        val margin = (smallLength - strokeWidth) / 2
        val left = measuredWidth / 2 - margin //to correct the center
        val right = measuredWidth / 2 + margin
        val top = measuredHeight / 2 - margin
        val bottom = measuredHeight / 2 + margin
        rect.set(left, top, right, bottom)
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawArc(rect, 0f, sweepAngle, false, circlePaint)
    }

    fun setProgress(ratio: Float) {
        // Only values above 1 are clamped; 0.25 becomes a 90-degree sweep.
        val progress = if (ratio > 1) 1f else ratio
        sweepAngle = 360f * progress
    }
}
