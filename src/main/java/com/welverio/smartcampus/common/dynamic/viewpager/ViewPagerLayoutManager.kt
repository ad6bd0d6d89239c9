/*
 * Linear layout manager that pages like a ViewPager: a PagerSnapHelper settles each fling on one
 * item, and when scrolling stops, the snapped item is reported to an OnViewPagerListener. A
 * child-attach listener reports the first laid-out item and each released item, taking the
 * direction from the last vertical delta.
 */
package com.welverio.smartcampus.common.dynamic.viewpager

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

class ViewPagerLayoutManager(context: Context, orientation: Int) : LinearLayoutManager(context, orientation, false) {
    private lateinit var recyclerView: RecyclerView

    var viewPagerListener: OnViewPagerListener? = null

    private var drift = 0//位移，用来判断移动方向

    private val pagerSnapHelper: PagerSnapHelper = PagerSnapHelper()

    //监听是否还有Item进入（当前滑动屏幕有多个Item的）
    private val childAttachStateChangeListener: RecyclerView.OnChildAttachStateChangeListener = object : RecyclerView.OnChildAttachStateChangeListener {
        override fun onChildViewAttachedToWindow(view: View) = if (childCount == 1) viewPagerListener?.onInitComplete(view) ?: Unit else Unit
        override fun onChildViewDetachedFromWindow(view: View) = viewPagerListener?.onPageRelease(drift >= 0, getPosition(view), view) ?: Unit
    }

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        //设置RecyclerView 滚动居中
        pagerSnapHelper.attachToRecyclerView(view)
        this.recyclerView = view
        // Removing first keeps the listener from being registered twice if the manager is attached
        // again.
        recyclerView.removeOnChildAttachStateChangeListener(childAttachStateChangeListener)
        recyclerView.addOnChildAttachStateChangeListener(childAttachStateChangeListener)
    }

    override fun onScrollStateChanged(state: Int) {
        when (state) {
            RecyclerView.SCROLL_STATE_IDLE -> {
                val view = pagerSnapHelper.findSnapView(this)
                if (view != null) {
                    val position = getPosition(view)
                    //只有一个子项在屏幕上时才回调选中
                    val childCount = childCount
                    // Selection is skipped while a second item is still partly on screen. isBottom
                    // marks the second-to-last item, for example position 8 of 10.
                    if (childCount == 1) viewPagerListener?.onPageSelected(position, view, position == itemCount - 2)
                }
            }
            RecyclerView.SCROLL_STATE_DRAGGING -> Unit
            else -> Unit
        }
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        // Only vertical scrolls update drift, so the release direction reflects the last vertical
        // delta.
        drift = dy
        return super.scrollVerticallyBy(dy, recycler, state)
    }
}
