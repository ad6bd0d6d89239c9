/*
 * Adds paging to the list. A load-more request bumps pageIndex, while a pull or initial refresh
 * resets it, and both reach subclasses through onRefresh.
 */
package com.wellarel.code.base

import android.os.Bundle
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.wellarel.code.ui.TitleBar

@Deprecated(
    message = "do not use this class ", replaceWith = ReplaceWith(
        ""
    )
)
abstract class BaseLoadMoreListFragment<T, VH : BaseViewHolder> : BaseListFragment<T, VH>() {
    private var isLoadMore = false
    var pageIndex = 0
    var defaultPageIndex = 1
    var defaultPageSize = 50
    var pageSize = 50

    override fun onInit(titleBar: TitleBar) {
        adapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            // isLoadMore is true only during this synchronous onRefreshData call, which is how
            // onRefreshData tells paging apart from refresh.
            if (adapter.isLoadMoreEnable) {
                isLoadMore = true
                onRefreshData()
                isLoadMore = false
            }
        }, recyclerView)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after super, once the adapter is attached to recyclerView.
        adapter.disableLoadMoreIfNotFullPage(recyclerView)
    }

    /**
     * With the defaults, a refresh sends page 1, then each load-more sends 2, 3 and so on, each
     * with pageSize 50.
     */
    override fun onRefreshData() {
        if (isLoadMore) {
            pageIndex++
        } else {
            pageIndex = defaultPageIndex
        }
        onRefresh(pageIndex, pageSize, isLoadMore)
    }

    abstract fun onRefresh(
        page: Int,
        pageSize: Int,
        isLoadMore: Boolean
    )

    fun setRefreshing(isRefreshing: Boolean) {
        swipeRefreshLayout.isRefreshing = isRefreshing
    }
}
