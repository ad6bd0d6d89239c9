/*
 * A ListView that adds a load-more footer when the user scrolls to the end of a list taller than
 * the screen, and asks the caller for more data through loadMoreListener. The data observer
 * re-decides after each change whether the list fills the view. The single scroll listener set on
 * the superclass passes events to scrollListeners and starts loading. The caller ends a load with
 * isLoadMoreComplete, onLoadMoreEnd or loadMoreFailed. After the first post it looks for an
 * enclosing SwipeRefreshLayout and forwards its refreshes to onRefreshListener.
 */
package com.welverio.smartcampus.apps

import android.content.Context
import android.database.DataSetObserver
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ListAdapter
import android.widget.ListView

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView
import com.welverio.smartcampus.R

class LoadMoreListView : ListView {
    /**
     * Registered by setAdapter. On every data change it first assumes the list is full, then
     * corrects that after layout.
     */
    private val observer: DataSetObserver = object : DataSetObserver() {
        override fun onChanged() {
            super.onChanged()
            isChillFull = true
            // the list is not full when its last child ends above the bottom padding
            post {
                // This runs in a post so the children are already laid out for the new data.
                // childCount equal to lastVisiblePosition + 1 means row 0 is the first child, so
                // all rows fit on screen.
                if (childCount > 0) {
                    if (childCount == lastVisiblePosition + 1) {
                        val child = getChildAt(childCount - 1)
                        if (child.bottom < height - paddingBottom) {
                            isChillFull = false
                        }
                    }
                }
            }
        }
    }
    /**
     * Inflated once in init and reused as the footer; its parent is null whenever it is not
     * attached.
     */
    lateinit var loadMoreView: View
    /**
     * Allows one request each time the end is reached; it is cleared by a later scroll event that
     * no longer shows the end.
     */
    var isLoadingMore = false
    /**
     * While this is false, scrolling never triggers load-more, since a list shorter than the view
     * cannot reach its end by scrolling.
     */
    var isChillFull = false
    var srl: SwipeRefreshLayout? = null
    private val simpleLoadMoreView = SimpleLoadMoreView()
    private lateinit var baseViewHolder: BaseViewHolder
    /**
     * This class only resets it to 1; advancing it is left to callers.
     */
    var pageIndex = 1
    /**
     * init takes the superclass's single listener slot, so outside listeners are kept here and get
     * each event before load-more is checked.
     */
    val scrollListeners: MutableList<AbsListView.OnScrollListener> = ArrayList()
    var scrollState: Int = 0
    var loadMoreEnable = true
    var loadMoreListener: (() -> Unit)? = null
    var onRefreshListener: (() -> Unit)? = null

    /**
     *  设置是否加载完成
     */
    var isLoadMoreComplete = false
        set(value) {
            // When false, the footer is re-attached only if it is detached and the last laid-out
            // child reaches below the view's height.
            field = value
            if (value) {
                onLoadMoreEnd()
            } else {
                if (loadMoreView.parent == null && childCount > 0) {
                    val child = getChildAt(childCount - 1)
                    if (childCount == adapter.count) {
                        if (height < child.bottom) {
                            addFooterView(loadMoreView)
                        }
                    }
                }
            }
        }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    init {
        // Posted so the parent chain exists when the search runs.
        post {
            srl = findSrl(this)
            srl?.setOnRefreshListener {
                onRefreshListener?.invoke()
            }
        }
        loadMoreView = LayoutInflater.from(context).inflate(
            R.layout.brvah_quick_view_load_more,
            this,
            false
        )
        baseViewHolder = BaseViewHolder(loadMoreView)
        // This calls super directly because the override below only adds to scrollListeners.
        super.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScroll(
                view: AbsListView?,
                firstVisibleItem: Int,
                visibleItemCount: Int,
                totalItemCount: Int
            ) {
                scrollListeners.forEach { it.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount) }
                if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE && loadMoreEnable) {
                    // For example, first visible 10 plus 5 visible equals a total of 15, so the
                    // end is reached.
                    if (isChillFull && totalItemCount > 0 && firstVisiblePosition + visibleItemCount == totalItemCount) {

                        if (!isLoadingMore) {
                            isLoadingMore = true
                            if (!isLoadMoreComplete) {
                                // footerViewsCount counts any footer, so loadMoreView is not added
                                // a second time. The listener is still invoked.
                                if (footerViewsCount == 0) {
                                    // loading status
                                    setStatus(2)
                                    this@LoadMoreListView.addFooterView(loadMoreView)
                                }
                                loadMoreListener?.invoke()
                            } else {
                                onLoadMoreEnd()
                            }
                        }
                    } else {
                        isLoadingMore = false
                    }
                }
            }

            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
                this@LoadMoreListView.scrollState = scrollState
                scrollListeners.forEach { it.onScrollStateChanged(view, scrollState) }
            }

        })
    }

    /**
     * Walks up the parents until it finds a SwipeRefreshLayout, and returns null when it reaches a
     * view with no parent or whose parent is not a ViewGroup.
     */
    fun findSrl(viewGroup: ViewGroup): SwipeRefreshLayout? {
        val parent = viewGroup.parent
        if (parent is SwipeRefreshLayout) {
            return parent
        } else {
            parent ?: return null
            return findSrl(parent as? ViewGroup ?: return null)
        }
    }

    fun resetPageIndex() {
        pageIndex = 1
    }

    override fun getDivider(): Drawable? = super.getDivider()

    override fun setAdapter(adapter: ListAdapter?) {
        // The observer is detached from the old adapter so that adapter's changes stop resetting
        // isChillFull.
        this.adapter?.unregisterDataSetObserver(observer)
        super.setAdapter(adapter)
        adapter?.registerDataSetObserver(observer)
    }

    /**
     *  加载完成
     */
    fun onLoadMoreEnd() {
        // Only acts while a footer is attached.
        if (footerViewsCount > 0) {
            // end status
            setStatus(4)
            removeFooterView(loadMoreView)
        }
    }

    override fun setOnScrollListener(l: AbsListView.OnScrollListener?) {
        // null is ignored, and listeners are added rather than replaced, so the older ones keep
        // receiving events.
        l ?: return
        addOnScrollListener(l)
    }

    fun addOnScrollListener(listener: AbsListView.OnScrollListener) {
        scrollListeners.add(listener)
    }

    fun removeOnScrollListener(listener: AbsListView.OnScrollListener) {
        scrollListeners.remove(listener)
    }

    /**
     *  加载失败
     */
    fun loadMoreFailed() {
        // fail status
        setStatus(3)
        // A tap retries through loadMoreListener and then makes the footer unclickable until the
        // next failure sets the listener again.
        loadMoreView.setOnClickListener {
            loadMoreListener?.invoke()
            loadMoreView.isClickable = false
        }
    }

    fun setStatus(status: Int) {
        // Renders the status into loadMoreView through the holder built in init.
        simpleLoadMoreView.setLoadMoreStatus(status)
        simpleLoadMoreView.convert(baseViewHolder)
    }
}
