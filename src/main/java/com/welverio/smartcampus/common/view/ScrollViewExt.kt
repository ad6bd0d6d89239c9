/*
 * A ScrollView that tracks whether a finger is on it and calls onTouchChanged only when that state
 * flips.
 */
package com.welverio.smartcampus.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ScrollView

class ScrollViewExt @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ScrollView(context, attrs, defStyleAttr) {

    var isTouched = false
    var onTouchChanged : (() -> Unit)? = null

    override fun onTouchEvent(ev: MotionEvent): Boolean {

        // DOWN and MOVE both count as touching, so a run of MOVE events fires no further
        // callbacks.
        val touch = !(ev.action == MotionEvent.ACTION_UP || ev.action == MotionEvent.ACTION_CANCEL)
        if (touch != isTouched) {
            isTouched = touch
            onTouchChanged?.invoke()
        }
        return super.onTouchEvent(ev)
    }
}
