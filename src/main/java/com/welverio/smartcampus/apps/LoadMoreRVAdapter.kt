/*
 * A RecyclerView adapter that loads the next page when the user scrolls to the bottom. On attach
 * it registers a listener that requests the page from getLoadMoreObservable, ties that request to
 * the activity's lifecycle, and appends the result. The loader is then marked complete, or ended
 * when hasNextPage says the page was short. A failed request rolls the page index back. After each
 * refresh, load-more is disabled if the first page does not fill the list.
 */
package com.welverio.smartcampus.apps

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.wellarel.code.base.BaseActivity
import com.welverio.smartcampus.common.base.BaseSubscriberForAdapter
import com.welverio.smartcampus.common.base.LoadMoreAdapter
import com.welverio.smartcampus.common.base.LoadRVAdapter
import com.welverio.smartcampus.common.base.RefreshAdapter

/**
 *  滑到底部自动加载
 */
abstract class LoadMoreRVAdapter<T, V : BaseViewHolder>(
    var activity: BaseActivity,
    itemLayout: Int
) :
    LoadRVAdapter<T, V>(itemLayout), RefreshAdapter<T>,
    LoadMoreAdapter<T> {

    /**
     * Used both as the request size and as the threshold in hasNextPage.
     */
    var pageSize = 20

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                // Advanced before the request; the error path decrements it, so a retry asks for
                // the same page.
                pageIndex++
                getLoadMoreObservable(pageIndex, pageSize)?.compose(activity.applyLife())
                    ?.subscribe(BaseSubscriberForAdapter(
                        recyclerView.parent as ViewGroup,
                        getNoDataTipType(),
                        { _, t ->
                            if (hasNextPage(t)) {
                                // The loader state is set before addData so the appended rows are
                                // shown with the right footer.
                                loadMoreComplete()
                            } else {
                                loadMoreEnd(true)
                            }
                            addData(t)
                        },
                        { _, throwable ->
                            pageIndex--
                            loadMoreFail()
                            // A toast is shown only when the error has a non-blank message.
                            if (!throwable.message.isNullOrBlank())
                                activity.showToast(throwable.message)
                        }
                    ))
            }

        }, recyclerView)
    }

    override fun checkRefresh(it: List<T>) {
        super.checkRefresh(it)
        // Posted so the fill check measures the refreshed rows after layout.
        recyclerView?.post {
            disableLoadMoreIfNotFullPage(recyclerView)
        }
    }

    /**
     * With pageSize 20, a page of 20 items means more may follow, while a page of 7 ends loading.
     */
    open fun hasNextPage(list: List<T>) = list.size >= pageSize

    override fun getNoDataTipType() = -2
}
