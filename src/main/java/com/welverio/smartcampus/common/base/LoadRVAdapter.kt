/*
 * Loads list data into a quick adapter, either through the SwipeRefreshLayout that directly wraps
 * its RecyclerView or through its own subscription. Attaching wires a pull-to-refresh listener;
 * startLoad records isReload, shows the spinner, then reuses that listener when present, otherwise
 * subscribes itself. Both paths replace the data with setNewData and then call onRefreshed.
 */
package com.welverio.smartcampus.common.base

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.wellarel.code.base.BaseActivity
import com.wellarel.code.base.applyAsync
import com.wellarel.code.utils.ToastUtils

abstract class LoadRVAdapter<T, H : BaseViewHolder> : BaseQuickAdapter<T, H>, RefreshAdapter<T> {
    constructor(layoutResId: Int) : super(layoutResId)
    constructor(layoutResId: Int, data: MutableList<T>?) : super(layoutResId, data)
    constructor(data: MutableList<T>?) : super(data)

    var srl: SwipeRefreshLayout? = null
    var isReload = false
    var pageIndex = 1

    var onRefreshListener: SwipeRefreshLayout.OnRefreshListener? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Only a SwipeRefreshLayout that is the direct parent is found; any other parent leaves
        // srl null and installs no listener.
        srl = recyclerView.parent as? SwipeRefreshLayout

        //设置加载进度
        srl?.let {
            onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
                // Every refresh restarts paging at the first page.
                pageIndex = 1
                (recyclerView.context as? BaseActivity)?.let { activity ->
                    getRefreshObservable()?.compose(activity.applyLife())?.subscribe(BaseSubscriberForAdapter(srl!!, getNoDataTipType(), { s, it->
                        setNewData(it)
                        // The adapter is reattached only when startLoad asked for a reload and the
                        // subscriber's check finds the list non-empty.
                        if (s.checkIsNotEmpty(it) && isReload)
                            recyclerView.adapter = this@LoadRVAdapter
                        onRefreshed(it)
                    }, { s, th ->
                        activity.showToast(th.message)
                    }))
                }

            }

            // Registering here lets both a swipe and startLoad run the same refresh path.
            srl?.setOnRefreshListener(onRefreshListener!!)
        }
    }

    /**
     * 开始加载数据
     * @param isReload 是否需要重新设置 adapter
     */
    override fun startLoad(isReload: Boolean) {
        this.isReload = isReload

        srl?.isRefreshing = true

        // Once attached under a SwipeRefreshLayout, loading goes through the listener, tied to the
        // activity's lifecycle, and the direct subscription below is skipped.
        if (onRefreshListener != null) {
            onRefreshListener?.onRefresh()
            return
        }

        //开始加载数据
        getRefreshObservable()?.compose(applyAsync())?.subscribe(SimpleSubscriber(null, {
            // checkRefresh runs before setNewData, so an override still sees the previous adapter
            // data.
            checkRefresh(it)
            if (isReload)
                recyclerView?.adapter = this@LoadRVAdapter

            setNewData(it)
            onRefreshed(it)
        }, {
            ToastUtils.showToast(it.message)
        }))
    }

    /**
     * Empty hooks: checkRefresh runs only on the direct path; onRefreshed runs after the data is
     * set on both paths.
     */
    open fun checkRefresh(it: List<T>) {}
    open fun onRefreshed(it: List<T>) {}
    /**
     * Passed to BaseSubscriberForAdapter on the listener path.
     */
    override fun getNoDataTipType() = 1
}
