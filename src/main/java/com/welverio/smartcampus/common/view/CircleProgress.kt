/*
 * Draws a half-ring gauge: a grey 180-degree arc across the top of an oval, with a coloured arc of
 * the same thickness laid over it from the left end. Setting progress turns a fraction into the
 * coloured sweep and redraws. onSizeChanged builds the oval bounds that onDraw uses, so drawing
 * relies on a size having been assigned first. Both paints are built once in the constructor chain
 * and share the stroke width.
 */
package com.welverio.smartcampus.common.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import com.welverio.smartcampus.common.R

class CircleProgress : View {
    private val TAG = javaClass.simpleName

    private var maxProgress: Int = 100
    /**
     * Takes a fraction of the arc: 0.5 gives an angle of 90, half of the 180-degree track, while
     * the stored value becomes 0.5 * maxProgress = 50.
     */
    var progress: Float = 0f
        set(value) {
            this.angle = 180 * value
            field = value * maxProgress
            invalidate()
        }
    private var progressDepth = 34f

    private var mProgressRadio: Float = 80f

    private var mCenterX: Float = 0.0f
    private var mCenterY: Float = 0.0f

    private var angle: Float = 0f

    private lateinit var progressPaint: Paint
    private lateinit var bgProgressPaint: Paint

    private lateinit var rectF: RectF

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initPaints()
    }

    private fun initPaints() {
        bgProgressPaint = Paint().apply {
            color = Color.GRAY
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            strokeWidth = progressDepth
            isDither = true
            isAntiAlias = true
        }

        progressPaint = Paint().apply {
            color = ContextCompat.getColor(context, R.color.colorActionText)
            style = Paint.Style.STROKE
            strokeWidth = progressDepth
            strokeCap = Paint.Cap.ROUND
            isDither = true
            isAntiAlias = true
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        Log.i(
            TAG,
            "size changed[w: $w, h: $h, oldW: $oldw, oldH: $oldh]"
        )

        mCenterX = (paddingLeft + w - paddingRight) / 2f
        mCenterY = (paddingTop + h - paddingBottom) / 1f

        // With no padding, w = h = 440 and a depth of 34 give bounds 34, 34, 406, 795; the oval's
        // vertical centre is then 414.5, so the upper half drawn in onDraw runs from y 34 down to
        // near the bottom edge, where its two ends sit.
        rectF =
            RectF(
                paddingLeft + progressDepth, paddingTop + progressDepth,
                w - paddingRight - progressDepth, mCenterY * 2 - progressDepth * 5 / 2
            )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSpecMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSpecSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSpecMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSpecSize = MeasureSpec.getSize(heightMeasureSpec)

        setMeasuredDimension(
            calculateSize(widthSpecMode, widthSpecSize),
            calculateSize(heightSpecMode, heightSpecSize)
        )
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (canvas != null) {
            // Start angle 180 is the left end of the oval, and a positive sweep goes clockwise
            // over the top; the grey track is drawn first so the coloured arc covers it.
            canvas.drawArc(rectF, 180f, 180f, false, bgProgressPaint)
            canvas.drawArc(rectF, 180f, angle, false, progressPaint)
        }
    }

    private fun calculateSize(specMode: Int, specSize: Int): Int {
        // AT_MOST, as with wrap_content, ignores the offered size and asks for 440 pixels; every
        // other mode returns the spec size unchanged, which can be 0 for UNSPECIFIED.
        return when (specMode) {
            MeasureSpec.EXACTLY -> {
                specSize
            }
            MeasureSpec.AT_MOST -> {
                440
            }
            MeasureSpec.UNSPECIFIED -> {
                specSize
            }
            else -> {
                specSize
            }
        }
    }

    private fun drawProgress(canvas: Canvas?) {
    }
}
