/*
 * Base adapter for multi-type RecyclerView items that loads its data from the observable given by
 * RefreshAdapter's getRefreshObservable. When the adapter is attached, it installs a refresh
 * listener that subscribes to that observable, bound to the lifecycle of the hosting BaseActivity.
 * startLoad records isReload, shows the spinner and reuses that listener, or subscribes
 * asynchronously when there is none. Both paths run checkRefresh before setNewData.
 */
package com.welverio.smartcampus.common.base

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.wellarel.code.base.BaseActivity
import com.wellarel.code.base.applyAsync
import com.wellarel.code.utils.ToastUtils

abstract class MultiItemLoaderRVAdapter<T : MultiItemEntity, H: BaseViewHolder> : BaseMultiItemQuickAdapter<T, H>, RefreshAdapter<T> {
    var srl: SwipeRefreshLayout? = null
    var onRefreshListener: SwipeRefreshLayout.OnRefreshListener? = null
    /**
     * This is read inside the refresh callback, so a later pull-to-refresh by the user reuses
     * whatever value the last startLoad call set.
     */
    var isReload: Boolean = false

    constructor() : super(ArrayList())
    constructor(data: List<T>?) : super(data)

    /**
     * This value is passed to BaseSubscriberForUI on each swipe refresh, and subclasses may
     * override it.
     */
    override fun getNoDataTipType(): Int {
        return 1
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Only the direct parent is checked; if it is not a SwipeRefreshLayout, srl stays null and
        // no listener is installed.
        srl = recyclerView.parent as? SwipeRefreshLayout
        srl?.let {
            onRefreshListener = object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    // Refresh only clears the indicator when the context is not a BaseActivity,
                    // because the lifecycle binding needs it.
                    val activity = recyclerView.context as? BaseActivity ?: run {
                        srl?.isRefreshing = false
                        return
                    }
                    getRefreshObservable()?.compose(activity.applyLife())?.subscribe(BaseSubscriberForUI<List<T>>(srl!!, getNoDataTipType(), {
                        checkRefresh(it)
                        if (isReload)
                            recyclerView.adapter = this@MultiItemLoaderRVAdapter
                        setNewData(it)
                        onLoadComplete(it)
                    }, { activity.showToast(it.message) }, false))
                }
            }
            it.setOnRefreshListener(onRefreshListener)
        }
    }

    /**
     * 开始加载数据
     * 
     * @param isReload 设置RecycleView的Adapter
     */
    override fun startLoad(isReload: Boolean) {
        this.isReload = isReload
        srl?.isRefreshing = true
        // let returns Unit, which is never null, so the fallback after ?: runs only when no
        // listener was installed; that path does not call onLoadComplete.
        onRefreshListener?.let {
            it.onRefresh()
        } ?: getRefreshObservable()?.compose(applyAsync())?.subscribe(SimpleSubscriber<List<T>>(null, { list ->
            checkRefresh(list)
            if (isReload)
                recyclerView.adapter = this@MultiItemLoaderRVAdapter
            setNewData(list)
        }, {
            ToastUtils.showToast(it.message)
        }))
    }

    /**
     * 加载完毕
     */
    open fun onLoadComplete(it: List<T>) {}

    /**
     * 检查刷新数据
     */
    open fun checkRefresh(it: List<T>) {}
}
