package com.welverio.smartcampus.web

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout

/**
 * 全屏/沉浸式状态栏下 adjustResize 不生效（Android bug 5497）时，软键盘弹出会盖住网页输入框。
 * Watches the content view's visible frame and shrinks the content child to it while the keyboard
 * is up, restoring the full height when it goes away.
 */
class AndroidBug5497Workaround private constructor(activity: Activity) {

    private val childOfContent: View =
        (activity.findViewById<View>(android.R.id.content) as FrameLayout).getChildAt(0)
    private val frameLayoutParams = childOfContent.layoutParams
    private var usableHeightPrevious = 0

    init {
        childOfContent.viewTreeObserver.addOnGlobalLayoutListener { possiblyResizeChildOfContent() }
    }

    private fun possiblyResizeChildOfContent() {
        val usableHeightNow = computeUsableHeight()
        if (usableHeightNow != usableHeightPrevious) {
            val usableHeightSansKeyboard = childOfContent.rootView.height
            val heightDifference = usableHeightSansKeyboard - usableHeightNow
            frameLayoutParams.height = if (heightDifference > usableHeightSansKeyboard / 4) {
                // 键盘弹出
                usableHeightSansKeyboard - heightDifference
            } else {
                // 键盘收起
                FrameLayout.LayoutParams.MATCH_PARENT
            }
            childOfContent.requestLayout()
            usableHeightPrevious = usableHeightNow
        }
    }

    /** 可见区域的底边（包含状态栏下方绘制的部分） */
    private fun computeUsableHeight(): Int {
        val r = Rect()
        childOfContent.getWindowVisibleDisplayFrame(r)
        return r.bottom
    }

    companion object {
        /**
         * 在 setContentView 之后调用；内容区没有子 View 时不做处理。
         */
        @JvmStatic
        fun assistActivity(activity: Activity) {
            val content = activity.findViewById<View>(android.R.id.content) as? FrameLayout ?: return
            if (content.childCount == 0) return
            AndroidBug5497Workaround(activity)
        }
    }
}
