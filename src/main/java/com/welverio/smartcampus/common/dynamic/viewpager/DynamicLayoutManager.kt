/*
 * Linear layout manager that, once scrolling stops, picks the child whose dynamic block sits
 * nearest the RecyclerView's vertical centre. It tells an OnDynamicListener to show that child and
 * to hide the others. A child-attach listener, added on attach and removed on detach, reports the
 * first laid-out child and each detached child, using the last vertical scroll delta as the
 * direction.
 */
package com.welverio.smartcampus.common.dynamic.viewpager

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.isVisible
import kotlin.math.abs

class DynamicLayoutManager(context: Context, orientation: Int) : LinearLayoutManager(context, orientation, false) {
    /**
     * Set in onAttachedToWindow and read by findCenterView, so idle-state handling before attach
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var recyclerView: RecyclerView

    var dynamicListener: OnDynamicListener? = null

    /**
     * Holds the last dy passed to scrollVerticallyBy; zero or positive is reported as isNext =
     * true, and horizontal scrolls never change it.
     */
    private var drift = 0//位移，用来判断移动方向

    /**
     * When false, canScrollVertically reports false, blocking vertical scrolling; horizontal
     * scrolling is not gated by it.
     */
    var canScroll = true
    //监听是否还有Item进入（当前滑动屏幕有多个Item的）
    private val childAttachStateChangeListener: RecyclerView.OnChildAttachStateChangeListener = object : RecyclerView.OnChildAttachStateChangeListener {
        // Fires onInitComplete only while exactly one child is attached, which is the case for the
        // first item laid out.
        override fun onChildViewAttachedToWindow(view: View) = if (childCount == 1) dynamicListener?.onInitComplete(view) ?: Unit else Unit
        override fun onChildViewDetachedFromWindow(view: View) = dynamicListener?.onDynamicRelease(drift >= 0, getPosition(view), view)
            ?: Unit
    }

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        this.recyclerView = view
        recyclerView.addOnChildAttachStateChangeListener(childAttachStateChangeListener)
    }

    override fun onDetachedFromWindow(view: RecyclerView, recycler: RecyclerView.Recycler) {
        super.onDetachedFromWindow(view, recycler)
        view.removeOnChildAttachStateChangeListener(childAttachStateChangeListener)
    }


    override fun onScrollStateChanged(state: Int) {
        when (state) {
            RecyclerView.SCROLL_STATE_IDLE -> {
                // If no child qualifies, onDynamicOnlyText is sent and the loop below hides every
                // attached child.
                val view = findCenterView()
                val listener = dynamicListener
                if (view != null && listener != null) {
                    val position = getPosition(view)
                    // isBottom marks the second-to-last item: with 10 items, position 8 gives
                    // true.
                    listener.onDynamicShow(position, view, position == itemCount - 2)
                } else {
                    dynamicListener?.onDynamicOnlyText()
                }
                //视频隐藏（列表大于1个，选出一个显示外，其他的隐藏）
                var i = 0
                val n = childCount
                while (i < n) {
                    val childAt = getChildAt(i)
                    if (childAt != null)
                        if (view != childAt) {
                            dynamicListener?.onDynamicHide(getPosition(childAt), childAt)
                        }
                    i++
                }
            }
            RecyclerView.SCROLL_STATE_DRAGGING -> Unit
            else -> Unit
        }
    }

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State, position: Int) {
        val linearSmoothScroller = TopSmoothScroller(recyclerView.context)
        linearSmoothScroller.targetPosition = position
        startSmoothScroll(linearSmoothScroller)
    }

    //使选中项滚动至顶部
    class TopSmoothScroller(context: Context) : LinearSmoothScroller(context) {
        override fun getHorizontalSnapPreference(): Int {
            // SNAP_TO_START aligns the target item's leading edge with the RecyclerView's start
            // edge, in either orientation.
            return SNAP_TO_START
        }

        override fun getVerticalSnapPreference(): Int {
            return SNAP_TO_START
        }
    }


    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        drift = dy
        return super.scrollVerticallyBy(dy, recycler, state)
    }


    override fun canScrollVertically(): Boolean {
        return canScroll && super.canScrollVertically()
    }

    private fun findCenterView(): View? {
        var resultView: View? = null
        val coordinateRect = Rect()
        recyclerView.getGlobalVisibleRect(coordinateRect)
        var minValue = Int.MAX_VALUE
        var i = 0
        val n = childCount
        while (i < n) {
            val childAt = getChildAt(i)
            if (childAt != null) {
                val view = childAt.findViewById<View>(R.id.layout_layout_dynamic)
                if (view != null) {
                    val visibleRect = Rect()
                    view.getGlobalVisibleRect(visibleRect)
                    // A block qualifies if its visible bottom lies between 0 and the RecyclerView
                    // height plus its own visible height, in screen coordinates.
                    val temp = coordinateRect.height() + visibleRect.height()
                    if (view.isVisible) {
                        if (visibleRect.bottom >= 0 && temp >= visibleRect.bottom) {
                            // Example: with the RecyclerView spanning y 0 to 1000 (centre 500), a
                            // block visible at 300 to 700 scores 0 and one at 800 to 1000 scores
                            // 400, so the first wins. On a tie, the earlier child is kept.
                            val itemTemp = abs(visibleRect.centerY() - coordinateRect.centerY())
                            if (itemTemp < minValue) {
                                minValue = itemTemp
                                // Stores the item's root child, not the inner block, so
                                // getPosition can be called on the result.
                                resultView = childAt
                            }
                        }
                    }
                }
            }
            i++
        }
        return resultView
    }
}
