/*
 * Binds a ListView to a paged adapter whose data comes from a refresh observable that subclasses
 * supply. The constructor wires pull-to-refresh. Each pull resets pageIndex to 1, subscribes under
 * the activity's lifecycle and routes results into onRefreshResult or setNewData.
 */
package com.welverio.smartcampus.apps

import android.view.ViewGroup
import android.view.ViewParent
import android.widget.ListView

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.wellarel.code.base.BaseActivity
import com.welverio.smartcampus.common.base.BaseListAdapter
import com.welverio.smartcampus.common.base.BaseSubscriberForAdapter
import com.welverio.smartcampus.common.base.RefreshAdapter

abstract class LoaderLVAdapter<T>(var activity: BaseActivity, var listView: ListView, itemLayout: Int = -1) :
    BaseListAdapter<T>(itemLayout), RefreshAdapter<T> {

    var swipeRefreshLayout: SwipeRefreshLayout? = null

    /**
     * The SwipeRefreshLayout is found only when it is the ListView's direct parent; otherwise it
     * stays null.
     */
    init {
        listView.adapter = this
        val parent: ViewParent? = listView.parent
        if (parent is SwipeRefreshLayout) {
            swipeRefreshLayout = parent
        }
        // A LoadMoreListView gets the refresh callback itself, so no listener is set on the swipe
        // layout in that case.
        if (listView is LoadMoreListView) {
            (listView as LoadMoreListView).onRefreshListener = { onPull() }
        } else {
            swipeRefreshLayout?.setOnRefreshListener { onPull() }
        }
    }

    open fun onPull() {
        pageIndex = 1
        getRefreshObservable()?.compose(activity.applyLife())?.subscribe(
            BaseSubscriberForAdapter(
                listView.parent as ViewGroup,
                getNoDataTipType(), { subscriber, data ->
                    if (subscriber.checkIsNotEmpty(data)) {
                        onRefreshResult(data)
                    } else {
                        setNewData(data)
                    }
                }, { _, throwable ->
                    activity.showToast(throwable.message)
                })
        )
    }

    open fun onRefreshResult(data: Collection<T>) {
        setNewData(data)
    }

    open fun onLoadResult(data: List<T>) {
        addData(data)
    }

    var pageIndex = 1
    var pageSize = 10

    /**
     * The spinner is shown before loading; isReload is not consulted, so every start reloads from
     * page 1.
     */
    override fun startLoad(isReload: Boolean) {
        swipeRefreshLayout?.isRefreshing = true
        onPull()
    }

    override fun getNoDataTipType(): Int {
        return 1
    }

}
