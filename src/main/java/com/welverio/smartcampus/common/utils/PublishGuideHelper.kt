/*
 * Lays a publishing guide over the activity's content root: an image the same size as the first
 * child of a given ViewGroup, an arrow, and a tip text placed beside it. show works in two delayed
 * passes so the target and the inflated guide are laid out before their sizes and positions are
 * read. It leaves isShowing and viewRect behind, which hide and containsRect rely on.
 */
package com.welverio.smartcampus.common.utils

import android.app.Activity
import android.content.Context
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AbsoluteLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.welverio.smartcampus.common.R
import unnamed.loadImage

/**
 * 描述：发布引导
 */
class PublishGuideHelper(
    //activity
    var activity: Activity) {
    /**
     * 是否显示
     */
    var isShowing = false
    /**
     * view区域
     */
    val viewRect: RectF = RectF()

    /**
     * 显示引导
     */
    fun show(imgPath: String, viewGroup: ViewGroup) {
        // The 500 ms delay lets the first child be laid out before its size and screen position
        // are read.
        viewGroup.postDelayed({
            val view = viewGroup.getChildAt(0)
            val context: Context = view.context
            val castContext = context
            var activity: Activity? = null
            // Only an Activity context can host the overlay; any other context, such as a
            // ContextWrapper, ends the call without showing anything.
            if (castContext is Activity) {
                activity = castContext
            }
            if (activity == null) {
                return@postDelayed
            }
            val actLayout = activity.findViewById<ViewGroup>(android.R.id.content)
                ?: return@postDelayed
            val guideLayout = activity.layoutInflater.inflate(R.layout.layout_publish_guide, actLayout, false)
            // From here hide can remove the overlay. viewRect is filled only by the inner post 200
            // ms later, so until then containsRect returns false, because an empty RectF contains
            // no point.
            actLayout.addView(guideLayout)
            isShowing = true
            //位置
            val location = intArrayOf(0, 0)
            view.getLocationOnScreen(location)
            //获取view的大小
            val iv = actLayout.findViewById<ImageView>(R.id.iv)
            val params = iv.layoutParams
            // The highlight image takes the target's exact pixel width and height.
            params.width = view.width
            params.height = view.height
            iv.loadImage(imgPath)
            //设置引导的位置
            actLayout.postDelayed(
                {
                    // The second 200 ms delay lets the inflated guide measure, so the arrow and
                    // text heights are known; if the arrow view is missing, the guide is left
                    // unpositioned.
                    val arrowView = actLayout.findViewById<View>(R.id.iv_tip) ?: return@postDelayed
                    //引导view的位置
                    val linearParam =
                        guideLayout.findViewById<LinearLayout>(R.id.ll_guide).layoutParams as AbsoluteLayout.LayoutParams
                    linearParam.x = location[0]
                    // The guide column's top is set one arrow height above the target's top: a
                    // target at y 800 with a 120 px arrow puts it at 720.
                    linearParam.y = location[1] - arrowView.measuredHeight
                    guideLayout.findViewById<LinearLayout>(R.id.ll_guide).layoutParams = linearParam
                    //设置提示语
                    val textView = guideLayout.findViewById<TextView>(R.id.tv_guide_tip)
                    val tvParam = textView.layoutParams as AbsoluteLayout.LayoutParams
                    tvParam.x = linearParam.x + guideLayout.findViewById<LinearLayout>(R.id.ll_guide).width
                    // The tip sits right of the guide column and is centred on the arrow's height:
                    // a 120 px arrow and 40 px text give an offset of (120 - 40) / 2 = 40 below
                    // the column's top.
                    tvParam.y = linearParam.y + (guideLayout.findViewById<ImageView>(R.id.iv_tip).height - guideLayout.findViewById<TextView>(R.id.tv_guide_tip).height) / 2
                    guideLayout.findViewById<TextView>(R.id.tv_guide_tip).layoutParams = tvParam
                    //保存区域
                    viewRect.set(location[0].toFloat(),
                            location[1].toFloat(), (location[0] + view.measuredWidth).toFloat(),
                            (location[1] + view.measuredHeight).toFloat())
                    guideLayout.visibility = View.VISIBLE
                }, 200)
        }, 500)
    }

    /**
     * 隐藏引导
     */
    fun hide() {
        // A call made before show's outer post has run returns here, so it does not cancel the
        // pending overlay.
        if (!isShowing) {
            return
        }
        isShowing = false
        val actLayout = activity.findViewById<ViewGroup>(android.R.id.content)
            ?: return
        // Removal uses the activity passed to the constructor and the abl_guide id, whereas show
        // finds its activity from the target view's context.
        actLayout.removeView(activity.findViewById(R.id.abl_guide))
    }

    /**
     * 是否在引导区域内点击
     * @param event 点击事件
     * @return true则点击在引导区域
     */
    fun containsRect(event: MotionEvent): Boolean {
        // viewRect holds screen coordinates from getLocationOnScreen and is compared with the
        // event's x and y as given.
        return if (!isShowing) {
            false
        } else viewRect.contains(event.x, event.y)
    }
}
