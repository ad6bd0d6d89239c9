/*
 * Run with the reply fragment: sets its input hint, notes the clicked view's window Y position,
 * and 500 ms later posts a scroll that lines the view up with the comment box.
 */
package com.welverio.smartcampus.common.dynamic

import android.view.View
import com.wellarel.code.base.BaseFragment

class ReplayHintCallback(
    val fragment: CClassDynamicFragment,
    val hint: String,
    val view: View
) : (BaseFragment) -> Unit {
    override fun invoke(baseFragment: BaseFragment) {
        fragment.replayFragment.editText.hint = hint
        // The array is shared with the runnable, which overwrites it, so the view's Y is passed
        // separately as location[1].
        val location = intArrayOf(0, 0)
        view.getLocationInWindow(location)
        view.postDelayed(
            ReplayScrollRunnable(this, baseFragment, location, location[1]),
            500L
        )
    }
}
