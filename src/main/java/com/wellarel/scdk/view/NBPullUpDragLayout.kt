package com.wellarel.scdk.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout

/**
 * A bottom panel that is pulled up to open and down to close: a vertical drag longer than
 * 1/upRatio (up) or 1/downRatio (down) of its height, scaled by the slip sensitivity, switches
 * the state and tells the state listener (true: open).
 */
class NBPullUpDragLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private var mOnStateListener: ((Boolean) -> Unit)? = null
    private var mScrollChangeListener: ((Float) -> Unit)? = null
    private var upRatio = 4
    private var downRatio = 4
    private var slipSensitivity = 1f
    private var downY = 0f
    private var open = false

    init {
        orientation = VERTICAL
    }

    fun setMOnStateListener(listener: (Boolean) -> Unit) {
        mOnStateListener = listener
    }

    fun setMScrollChangeListener(listener: (Float) -> Unit) {
        mScrollChangeListener = listener
    }

    fun settingUpAndDownRatio(up: Int, down: Int) {
        upRatio = up
        downRatio = down
    }

    fun setSlipSensitivity(sensitivity: Float) {
        slipSensitivity = sensitivity
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) downY = ev.y
        return ev.action == MotionEvent.ACTION_MOVE && Math.abs(ev.y - downY) > 10
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> downY = event.y
            MotionEvent.ACTION_MOVE -> mScrollChangeListener?.invoke(downY - event.y)
            MotionEvent.ACTION_UP -> {
                val moved = (downY - event.y) * slipSensitivity
                if (!open && moved > height / upRatio.toFloat()) setOpen(true)
                else if (open && -moved > height / downRatio.toFloat()) setOpen(false)
            }
        }
        return true
    }

    private fun setOpen(state: Boolean) {
        open = state
        mOnStateListener?.invoke(state)
    }
}
