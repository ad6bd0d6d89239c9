package com.welverio.smartcampus.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

class ViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : androidx.viewpager.widget.ViewPager(context, attrs) {

    private var scrollable = true
    private var animation = true

    fun setScrollable(scrollable: Boolean) {
        this.scrollable = scrollable
    }

    fun setAnimation(animation: Boolean) {
        this.animation = animation
    }

    /**
     * When scrollable is false, swipes are neither intercepted nor consumed, so children and
     * parents get them.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return scrollable && super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return scrollable && super.onTouchEvent(ev)
    }

    /**
     * Single-argument calls follow the animation flag.
     */
    override fun setCurrentItem(item: Int) {
        super.setCurrentItem(item, animation)
    }

}
