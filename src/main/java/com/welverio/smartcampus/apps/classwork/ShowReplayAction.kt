/*
 * Runs when the reply fragment is shown: it sets the input hint, then scrolls the list so the
 * tapped item ends just above the comment box.
 */
package com.welverio.smartcampus.apps.classwork

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.wellarel.code.base.BaseFragment
import com.welverio.smartcampus.R
import com.welverio.smartcampus.apps.ReplayFragment

class ShowReplayAction(private val fragment: SubmitedClassWorkListFragment, private val hint: String, private val view: View) : (BaseFragment) -> Unit {
    override fun invoke(it: BaseFragment) {
        fragment.replayFragment.editText.setHint(hint)
        val p = IntArray(2) { 0 }
        view.getLocationInWindow(p)
        // The item's top is read now, before the delay, while the comment view's top is read only
        // after it.
        val itemViewBottom = p[1]
        view.postDelayed({
            val rootView = (it as ReplayFragment).commentView
            if (rootView != null) {
                rootView.getLocationInWindow(p)
                // With the item top at 800, height 100 and comment top 700, the list scrolls by
                // 800 + 100 - 700 = 200 pixels.
                val commentViewTop = p[1]
                // Scroll the list so the clicked item ends just above the comment box
                fragment.view?.findViewById<RecyclerView>(R.id.lv)?.smoothScrollBy(0, itemViewBottom + view.measuredHeight - commentViewTop)
            }
        }, 500L)
    }
}
