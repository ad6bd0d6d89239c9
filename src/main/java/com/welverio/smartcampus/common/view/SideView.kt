/*
 * Draws a vertical letter index along the right edge and reports the letter under the finger as it
 * slides. onMeasure fixes the bar rectangle, and onDraw splits the bar height, minus content
 * padding, into one cell per letter. dispatchTouchEvent maps touch y onto the same cells, so
 * drawing and hit testing line up. A gesture is taken only if it starts inside the bar's left and
 * vertical bounds, and the listener then fires on each move onto a different valid letter.
 */
package com.welverio.smartcampus.common.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.text.TextPaint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.welverio.smartcampus.common.utils.DeviceUtil
import com.welverio.smartcampus.common.utils.TextDrawUtils

/**
 * 侧边滑动视图
 */
class SideView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var mTextPaint = TextPaint()
    private var mLetters: List<String> =
        listOf(
            "#", "A", "B", "C", "D", "E", "F", "G",
            "H", "I", "J", "K", "L", "M", "N", "O", "P",
            "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"
        )
    private val mSlideBarRect = RectF()
    /**
     * These sizes are converted to pixels once, at construction.
     */
    private var mBarPadding = dp2px(4)
    private var mBarWidth = dp2px(16)
    private var mTextSize = dp2px(16)
    private var mTextColor = Color.BLUE
    private var mContentPadding = dp2px(8)

    private var mTouchY: Int = 0
    private var mNewSelect: Int = 0
    private var mPreSelect: Int = 0
    /**
     * The index last reported to the listener; it is -1 after a gesture ends, so the first
     * in-range move of the next gesture always reports, even on the same letter.
     */
    private var mSelect = 0

    private var mListener: ((String) -> Unit)? = null

    fun setLetterChangeListener(listener: (String) -> Unit) {
        mListener = listener
    }

    /**
     * Cell height and touch mapping both read mLetters.size when they run, so a new list reshapes
     * both.
     */
    fun setLetters(letters: List<String>) {
        mLetters = letters
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The bar is mBarWidth wide and inset by mBarPadding from the right, top and bottom; a
        // view 1080 px wide with a 48 px bar and 12 px padding gives left 1020 and right 1068.
        mSlideBarRect.set(
            (measuredWidth - mBarWidth - mBarPadding).toFloat(),
            mBarPadding.toFloat(),
            (measuredWidth - mBarPadding).toFloat(),
            (measuredHeight - mBarPadding).toFloat()
        )
    }

    private fun dp2px(dp: Int): Int {
        return DeviceUtil.dp2px(dp)
    }

    override fun onDraw(canvas: Canvas) {
        // With the bar running from 12 to 1140 px and 24 px of content padding, 27 letters get
        // (1128 - 48) / 27 = 40 px each.
        val itemCellHeight =
            (mSlideBarRect.bottom - mSlideBarRect.top - 2 * mContentPadding) / mLetters.size
        for (index in mLetters.indices) {
            // In that example index 0 is centred at 12 + 24 + 20 = 56 px; the helper's result is
            // the y passed to drawText.
            val baseLine = TextDrawUtils.getTextBaseLineByCenter(
                mSlideBarRect.top + mContentPadding + (index) * itemCellHeight + itemCellHeight / 2,
                mTextPaint,
                mTextSize
            )

            mTextPaint.color = mTextColor
            mTextPaint.textSize = mTextSize.toFloat()
            mTextPaint.textAlign = Paint.Align.CENTER
            val centerX =
                mSlideBarRect.left + (mSlideBarRect.right - mSlideBarRect.left) / 2f
            canvas.drawText(mLetters[index], centerX, baseLine, mTextPaint)
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val event_y = event.y
        val event_x = event.x
        mPreSelect = mSelect

        // The bar height inside the content padding is divided into equal slots and y is mapped to
        // one: y at the centre of the bar with 27 letters gives index 13. Outside the bar the index
        // can be negative or past the end; only MOVE checks the range.
        mNewSelect =
            ((event_y - mSlideBarRect.top - mContentPadding) /
                (mSlideBarRect.bottom - mSlideBarRect.top - 2 * mContentPadding) * mLetters.size).toInt()

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // A DOWN left of the bar, above it or below it returns false, so the rest of that
                // gesture is not delivered here.
                if (event_x < mSlideBarRect.left || event_y < mSlideBarRect.top || event_y > mSlideBarRect.bottom
                ) {
                    return false
                }
                mTouchY = event_y.toInt()
            }
            MotionEvent.ACTION_MOVE -> {
                mTouchY = event_y.toInt()
                // DOWN alone never reports; only a MOVE onto a new in-range index calls the
                // listener.
                if (mPreSelect != mNewSelect && mNewSelect >= 0 && mNewSelect < mLetters.size) {
                    mSelect = mNewSelect
                    val select = mSelect
                    val listener = mListener
                    if (listener != null) {
                        mListener?.invoke(mLetters[select])
                    }
                }
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                // 抬起的时候选择位置初始化
                mSelect = -1
            }
        }
        return true
    }
}
