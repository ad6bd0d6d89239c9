/*
 * Posted by PlayerSeekHandler 300 ms after a seek; it sets canScroll back to true on a
 * ScrollStateLayoutManager, undoing that lock.
 */
package com.welverio.smartcampus.apps.dynamic

internal class ScrollEnableRunnable(private val seek: PlayerSeekHandler) : Runnable {
    override fun run() {
        (seek.click.adapter.fragment.lv.layoutManager as? ClassDynamicListFragment.ScrollStateLayoutManager)?.canScroll = true
    }
}
