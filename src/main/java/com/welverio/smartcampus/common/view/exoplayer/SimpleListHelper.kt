/*
 * Drives autoplay of video items in a ListView or RecyclerView by finding the child that spans the
 * list's vertical middle. Scroll listeners track the first visible position. When scrolling
 * settles, they publish that position plus the centre child's index to SimpleListObservable, and
 * on every state change they publish whether the list is moving. For RecyclerView, the helper also
 * reacts to adapter data changes and activity resumes by replaying or resuming the pv player in
 * the centre child after a short delay. Lifecycle observers detach themselves on ON_DESTROY.
 */
package com.welverio.smartcampus.common.view.exoplayer

import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ListView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welverio.smartcampus.common.R

class SimpleListHelper {

    /**
     * Set by bindRecyclerView; until then the adapter observer does nothing.
     */
    var rv: RecyclerView? = null

    /**
     * Kept as one shared instance so bindRecyclerView can unregister it before registering again,
     * which keeps one registration per adapter.
     */
    val observer: RecyclerView.AdapterDataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            super.onChanged()
            rv?.run {
                // The delay lets the list lay out its new children before the centre is measured,
                // and replay is true so the centre player restarts instead of resuming.
                postDelayed({ checkCenter(this, true) }, 200L)
            }
        }
    }

    fun bindListView(listView: ListView) {
        if (listView.context is FragmentActivity) {
            (listView.context as FragmentActivity).lifecycle?.addObserver(object :
                LifecycleObserver {
                @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
                fun onResume() {
                    // Resumes the centre child's player 500 ms after the activity resumes; nothing
                    // happens if no child spans the middle or the child has no pv view.
                    val center = findCenterChild(listView)
                    if (center >= 0) {
                        listView.getChildAt(center).findViewById<ExoPlayerExt?>(R.id.pv)
                            ?.run {
                                postDelayed({
                                    resume()
                                }, 500L)
                            }
                    }
                }

                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                fun onDestroy() {
                    if (listView.context is FragmentActivity) {
                        (listView.context as FragmentActivity).lifecycle?.removeObserver(
                            this
                        )
                    }
                }
            })

        }
        val scrollListener = object : AbsListView.OnScrollListener {
            // Starts at -1, which matches no real state, so the first state report always passes
            // the duplicate check.
            var scrollState = -1
            var firstVisibleItem = 0
            var visibleItemCount = 0
            override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                this.firstVisibleItem = firstVisibleItem
                this.visibleItemCount = visibleItemCount
            }

            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
                // Skips repeated reports of the same state, such as the posted idle call arriving
                // while the list is already idle.
                if (this.scrollState == scrollState) {
                    return
                }
                if (scrollState == 0) {
                    val center = findCenterChild(listView)

                    if (center >= 0) {
                        // center is a child index, so adding the first visible position gives the
                        // adapter position; for example, first visible 12 and centre child 1
                        // publish 13.
                        SimpleListObservable.notifyObservers(firstVisibleItem + center)
                    }
                }
                // Published after the position, so on idle observers receive the centre position
                // first and then false; any other state publishes true.
                SimpleListObservable.notifyObservers(scrollState != 0)
                this.scrollState = scrollState
            }
        }

        // Simulates an idle report once the list has laid out, so the initial centre item is
        // published without the user scrolling.
        listView.postDelayed({ scrollListener.onScrollStateChanged(listView, 0) }, 500L)
        listView.setOnScrollListener(scrollListener)
    }

    fun checkCenter(rv: RecyclerView, replay: Boolean = false) {
        val childAdapterPosition = findCenterChild(rv)
        if (childAdapterPosition >= 0) {
            rv.getChildAt(childAdapterPosition).findViewById<View>(R.id.pv)
                ?.run {
                    // Does nothing if the pv view is not a Player.
                    postDelayed({ (this as? Player)?.run { if (replay) replay() else resume() } }, 200L)
                }
        }
    }

    fun bindRecyclerView(rv: RecyclerView, adapter: RecyclerView.Adapter<*>): SimpleListHelper {
        this.rv = rv

        // Unregistering an observer that is not registered throws, so the exception is swallowed
        // on the first bind.
        try {
            adapter.unregisterAdapterDataObserver(observer)
        } catch (e: Exception) {
        }
        adapter.registerAdapterDataObserver(observer)
        if (rv.context is FragmentActivity) {
            (rv.context as FragmentActivity).lifecycle?.addObserver(object : LifecycleObserver {
                // Skips the first ON_RESUME, which arrives at once if the activity is already
                // resumed when the observer is added.
                var isFrist = true

                @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
                fun onResume() {
                    if (isFrist) {
                        isFrist = false
                        return
                    }
                    rv.postDelayed({ checkCenter(rv) }, 200L)
                }

                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                fun onDestroy() {
                    adapter.unregisterAdapterDataObserver(observer)
                    if (rv.context is FragmentActivity) {
                        (rv.context as FragmentActivity).lifecycle
                            ?.removeObserver(this)
                    }
                    // Only this list's players stop observing; other lists keep their observers.
                    (0 until rv.childCount).forEach {
                        (rv.getChildAt(it).findViewById<View>(R.id.pv) as? Player)?.release()
                    }
                }

            })
        }

        rv.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            var firstVisibleItem = 0
            var visibleItemCount = 0
            var scrollState = -1
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only a LinearLayoutManager updates these values; with other layout managers
                // firstVisibleItem stays 0, so the published position is just the child index.
                rv.layoutManager.run {
                    if (this is LinearLayoutManager) {
                        firstVisibleItem =
                            this.findFirstVisibleItemPosition()
                        visibleItemCount =
                            this.findLastVisibleItemPosition() - firstVisibleItem
                    }
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (scrollState == newState) {
                    return
                }
                if (newState == 0) {
                    val childAdapterPosition = findCenterChild(rv)

                    if (childAdapterPosition >= 0) {
                        SimpleListObservable.notifyObservers(firstVisibleItem + childAdapterPosition)
                    }

                }
                SimpleListObservable.notifyObservers(newState != 0)
                scrollState = newState

            }

        })
        // Returned to allow call chaining.
        return this
    }


    // Index of the child spanning the vertical middle of the list, or -1 if none does.
    fun findCenterChild(listView: ViewGroup): Int {
        // Middle y coordinate in the list's own space, compared against each child's top and
        // bottom; for example, height 1000 gives 500, which a child spanning 400 to 700 matches.
        val top = listView.height / 2

        // A single child counts as centred even if it does not reach the middle.
        if ((listView.childCount) == 1) {
            return 0
        }

        (0 until listView.childCount).forEach {
            listView.getChildAt(it)
                .run {
                    // The comparisons are strict, so a child whose edge lies exactly on the middle
                    // is not matched, and -1 results when the boundary between two children falls
                    // there.
                    if (top > this.top && top < this.bottom) {
                        return it
                    }
                }
        }
        return -1
    }
}
