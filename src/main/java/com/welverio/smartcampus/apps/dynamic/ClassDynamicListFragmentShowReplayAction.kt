/*
 * Sets the reply hint, then after 500 ms scrolls the list so the tapped view's bottom edge meets
 * the top of the reply comment view.
 */
package com.welverio.smartcampus.apps.dynamic

import android.view.View
import com.wellarel.code.base.BaseFragment
import com.welverio.smartcampus.apps.ReplayFragment

class ClassDynamicListFragmentShowReplayAction(val fragment: ClassDynamicListFragment, val hint: String, val v: View) : (BaseFragment) -> Unit {
    override fun invoke(replay: BaseFragment) {
      fragment.replayFragment.editText.hint = hint
        val xy = IntArray(2)
        v.getLocationInWindow(xy)
        val viewBottom = xy[1]
        v.postDelayed(({
            replay.let {
                (it as ReplayFragment).commentView?.apply {
                    getLocationInWindow(xy)
                    val commentViewY = xy[1]
                    // viewBottom holds the view's top y, so for a top of 1200, a height of 100 and
                    // a comment view at 900, the list scrolls by 400.
                    fragment.lv.smoothScrollBy(0, viewBottom + v.measuredHeight - commentViewY)
                }
            }
        }), 500)
    }

}
