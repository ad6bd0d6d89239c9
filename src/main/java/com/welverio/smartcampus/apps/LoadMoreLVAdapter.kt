/*
 * Ties a paging list view to two observable sources supplied by subclasses: a refresh that
 * restarts at page one and replaces the data, and a load-more that fetches the next page and
 * appends it. Both paths share pageIndex and pageSize, and the list view's isLoadMoreComplete flag
 * gates further loads. startLoad runs the same refresh path directly.
 */
package com.welverio.smartcampus.apps

import android.view.ViewGroup
import com.wellarel.code.base.BaseActivity
import com.welverio.smartcampus.common.base.BaseListAdapter
import com.welverio.smartcampus.common.base.BaseSubscriberForAdapter
import com.welverio.smartcampus.common.base.BaseSubscriberForUI
import com.welverio.smartcampus.common.base.LoadMoreAdapter
import com.welverio.smartcampus.common.base.RefreshAdapter

abstract class LoadMoreLVAdapter<T>(var activity: BaseActivity, var listView: LoadMoreListView, itemLayout: Int) : BaseListAdapter<T>(itemLayout), RefreshAdapter<T>, LoadMoreAdapter<T> {
    var isReload = false//如果交换了mData引用了，要切换新的adapter来刷新
    var pageIndex = 1
    var pageSize = 10

    init {
        listView.adapter = this
        listView.onRefreshListener = {
            pageIndex = 1

            listView.isLoadMoreComplete = false
            getRefreshObservable()?.compose(activity.applyLife())?.subscribe(BaseSubscriberForUI(listView.parent as ViewGroup, getNoDataTipType(),
                    { result ->
                        onRefreshResult(result)
                        listView.isLoadMoreComplete = result?.size ?: 0 < pageSize
                    },
                    { e -> activity.runOnUiThread { activity.showToast(e.message) } },
                    false,
                    true))
        }
        listView.loadMoreListener = {
            if (!listView.isLoadMoreComplete) {
                // The page is advanced before the request, and the error handler steps it back so
                // a retry fetches the same page; for example, a failed page 3 returns pageIndex to
                // 2.
                pageIndex++
                getLoadMoreObservable(pageIndex, pageSize)?.compose(activity.applyLife())?.subscribe(BaseSubscriberForAdapter((listView.parent as ViewGroup), getNoDataTipType(),
                        { _, list -> listView.isLoadMoreComplete = list == null || list.size < pageSize;onLoadResult(list); },
                        { _, e ->
                            activity.runOnUiThread {
                                pageIndex--
                                activity.showToast(e.message)
                                listView.loadMoreFailed()
                            }

                        })
                )
            }
        }
    }

    open fun onRefreshResult(result: Collection<T>?) {
        if (isReload) {
            listView.adapter = this
            setNewData(result)
        } else {
            setNewData(result)
        }
        isReload = false
    }


    open fun onLoadResult(result: List<T>?) {
        addData(result)
    }

    /**
     * The flag is stored for onRefreshResult and cleared there once results arrive, then the
     * refresh listener installed in init runs.
     */
    override fun startLoad(isReload: Boolean) {
        this.isReload = isReload
        listView.onRefreshListener?.invoke()
    }

    override fun getNoDataTipType() = -2
}
