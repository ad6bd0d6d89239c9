/*
 * Scrolls the fragment's lv so the clicked view's bottom edge meets the reply fragment's comment
 * view.
 */
package com.welverio.smartcampus.common.dynamic

import com.wellarel.code.base.BaseFragment
import com.welverio.smartcampus.apps.ReplayFragment

class ReplayScrollRunnable(
    private val hintCallback: ReplayHintCallback,
    private val fragment: BaseFragment,
    private val location: IntArray,
    private val viewBottom: Int
) : Runnable {

    override fun run() {
        // Throws ClassCastException if the fragment is not a ReplayFragment; a null commentView
        // causes no scroll.
        val commentView = (fragment as ReplayFragment).commentView
        if (commentView != null) {
            commentView.getLocationInWindow(location)
            val finalY = location[1]
            // viewBottom is the view's top Y, so adding measuredHeight gives its bottom. With top
            // 400, height 100 and comment Y 900, this scrolls by -400.
            hintCallback.fragment.lv.smoothScrollBy(
                0,
                viewBottom + hintCallback.view.measuredHeight - finalY
            )
        }
    }

}
