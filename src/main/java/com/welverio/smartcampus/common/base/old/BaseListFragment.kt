/*
 * Shows a list of T in a RecyclerView inside a SwipeRefreshLayout and feeds list results into a
 * BaseQuickAdapter. Subclasses supply the adapter, the view-model setup and the data fetching. The
 * base inflates the layout once and wires pull-to-refresh to fetchData(true). It then turns each
 * ListResult it receives into a full replace, a ranged notify, or an insert or remove on the
 * adapter. Every result path first clears the refreshing spinner, and a dirty result triggers a
 * forced refetch instead of touching the adapter.
 */
package com.welverio.smartcampus.common.base.old

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welverio.smartcampus.common.R
import com.welverio.smartcampus.common.base.adapter.addAll
import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.welverio.smartcampus.common.base.adapter.removeItem
import com.welverio.smartcampus.common.exception.Failure

@Deprecated("Do not use this class anymore")
abstract class BaseListFragment<T> : BaseFragment() {

    /**
     * Page counter, reset to 1 whenever the whole list is replaced by refreshRecyclerView or by a
     * refresh result in updateSameSourceData.
     */
    protected var mCurrentPage = 1

    protected lateinit var mItemView: View
    lateinit var mRefreshLayout: SwipeRefreshLayout
        protected set
    lateinit var mRecyclerView: RecyclerView
        protected set

    lateinit var mAdapter: BaseQuickAdapter<T, BaseViewHolder>
        protected set

    /**
     * Called once, after initViewModel, with the RecyclerView already found; the returned adapter
     * becomes mAdapter.
     */
    abstract fun initAdapter(recyclerView: RecyclerView): BaseQuickAdapter<T, BaseViewHolder>

    /**
     * forceRefresh is true when this is invoked by pull-to-refresh or by a dirty result.
     */
    abstract fun fetchData(forceRefresh: Boolean = false)

    abstract fun initViewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return initRecyclerView(inflater, container, getLayoutId())
    }

    fun getLayoutId(): Int {
        return R.layout.layout_refresh_recycler_view
    }

    protected fun initRecyclerView(inflater: LayoutInflater, container: ViewGroup?, layoutResId: Int): View {

        // The layout is inflated and wired only on the first call, so later calls return the same
        // retained view, and initViewModel and initAdapter run once per fragment instance.
        if (!::mItemView.isInitialized) {
            mItemView = inflater.inflate(layoutResId, container, false)
            mRecyclerView = mItemView.findViewById(R.id.recyclerView)
            mRefreshLayout = mItemView.findViewById(R.id.refreshLayout)
            mRefreshLayout.setOnRefreshListener { fetchData(true) }

            // mAdapter is not yet assigned while initViewModel runs, so anything it triggers
            // synchronously must not read mAdapter.
            initViewModel()

            mAdapter = initAdapter(mRecyclerView)
        }

        return mItemView
    }

    protected fun enableRefresh(enable: Boolean) {
        mRefreshLayout.isEnabled = enable
    }

    protected fun refreshRecyclerView(data: List<T>) {
        mRefreshLayout.isRefreshing = false
        mCurrentPage = 1
        setNewData(data)
    }

    /**
     * 更新数据
     * @param result 数据
     * @param appendData  是否需要在数据结果后追加数据，可选
     */
    protected fun updateData(result: ListResult<T>, appendData: List<T>? = null) {
        mRefreshLayout.isRefreshing = false

        // The branches are exclusive and checked in this order, so a dirty result is refetched
        // even if it also reports a change. Change, insert and remove results are applied
        // incrementally, and then setRefresh is called on the result.
        if (result.isDirty()) {
            fetchData(forceRefresh = true)
        } else if (result.isRefresh()) {
            refreshData(result.dataSet, appendData)
        } else if (result.isChange()) {
            mAdapter.notifyItemRangeChanged(result.positionStart, result.itemCount)
            result.setRefresh()
        } else if (result.isInsert()) {
            // Inserts the inserted items at positionStart in the adapter's own list, whereas
            // updateSameSourceData only notifies.
            mAdapter.addAll(result.positionStart, result.getInsertedData())
            result.setRefresh()
        } else if (result.isRemove()) {
            result.getRemovedData()?.apply {
                mAdapter.removeItem(this)
            }
            result.setRefresh()
        }
    }

    protected fun refreshData(data: List<T>, append: List<T>? = null) {
        // With append, the adapter gets a new list of data followed by append; for example, 3
        // items plus 2 gives 5, and neither input list is modified.
        if (append == null) {
            mAdapter.replaceData(data)
        } else {
            ArrayList<T>().apply {
                addAll(data)
                addAll(append)
            }.let {
                mAdapter.replaceData(it)
            }
        }
    }

    /**
     * 数据源一致情况下的数据源更新
     * @param result 数据更新结果
     */
    protected fun updateSameSourceData(result: ListResult<T>) {
        mRefreshLayout.isRefreshing = false

        if (result.isDirty()) {
            fetchData(forceRefresh = true)
        } else if (result.isRefresh()) {
            // A refresh replaces the whole list and calls onEmptyData when the new dataSet is
            // empty.
            mCurrentPage = 1
            setNewData(result.dataSet)
            if (result.dataSet.isEmpty()) {
                onEmptyData()
            }
        } else if (result.isChange()) {
            mAdapter.notifyItemRangeChanged(result.positionStart, result.itemCount)
            result.setRefresh()
        } else if (result.isInsert()) {
            // The adapter's list already holds the new items, so only the range is notified. An
            // insert of 0 items, such as an empty next page, ends load-more.
            mAdapter.notifyItemRangeInserted(result.positionStart, result.itemCount)
            mAdapter.loadMoreComplete()
            if (result.itemCount == 0) {
                mAdapter.loadMoreEnd()
            }
            result.setRefresh()
        } else if (result.isMove()) {
            // A move carries no handled position range, so the whole list is redrawn.
            mAdapter.notifyDataSetChanged()
            result.setRefresh()
        } else if (result.isRemove()) {
            mAdapter.notifyItemRangeRemoved(result.positionStart, result.itemCount)
            result.setRefresh()
        }
    }


    /**
     * Builds a fresh empty-content view on every call and gives it to the adapter, then stops the
     * refresh spinner.
     */
    protected fun showEmptyView(errorTips: String, @DrawableRes errorIcon: Int) {

        val view = LayoutInflater.from(context)
            .inflate(R.layout.layout_empty_content, mRecyclerView, false)
        val emptyIv = view.findViewById<ImageView>(R.id.emptyIv)
        val emptyTv = view.findViewById<TextView>(R.id.emptyTv)

        emptyTv.text = errorTips
        emptyIv.setImageResource(errorIcon)

        mAdapter.setEmptyView(view)
        mRefreshLayout.isRefreshing = false

    }

    open fun onEmptyData() {}

    /**
     * // !todo 待简化
     * 从缓存中加载RV的数据源
     * @param liveData 缓存数据
     * @param append 对取出的缓存数据做追加处理，可选
     * @return 返回获取到的缓存数据
     */
    protected fun loadFromCache(liveData: MutableLiveData<ListResult<T>>, append: (MutableList<T>) -> Unit = { }): List<T>? {

        // Returns null when there is no cached value, when it is dirty, or when its dataSet is
        // empty. Otherwise it returns a new copy, so append can change it without altering the
        // cached list.
        return liveData.value?.run {
            if (!isDirty() && dataSet.isNotEmpty()) {
                ArrayList<T>().apply {
                    addAll(dataSet)
                    append(this)
                }
            } else {
                null
            }
        }

    }


    /**
     * 详情页\Details中，从缓存获取第一页的数据源
     * @param liveData 缓存数据
     * @param mapper 如果缓中获取的数据与要显示的RV数据源不是同一类型，则需要map
     * @return 返回获取到的缓存数据
     */
    protected fun <E> mapCacheDetailToList(liveData: MutableLiveData<DetailResult<E>>, mapper: (MutableList<MultiItem>, E) -> Unit): List<MultiItem>? {

        // Returns null if the LiveData has no value or its detail is null; otherwise it returns a
        // new list filled by mapper from the detail.
        return liveData.value?.run {
            detail?.let {
                ArrayList<MultiItem>().apply {
                    mapper(this, it)
                }
            }
        }

    }

    override fun handleFailure(failure: Failure?) {
        super.handleFailure(failure)
        mRefreshLayout.isRefreshing = false

        // Only an in-progress load-more is marked as failed; any other failure just stops the
        // spinner.
        if (mAdapter.isLoading()) {
            mAdapter.loadMoreFail()
        }
    }


    open fun setNewData(data: List<T>?): Boolean {
        mAdapter.setNewData(data)
        // Returns false for null or empty data, and true only if something was shown.
        return data != null && data.isNotEmpty()
    }

    override fun onDestroy() {
        super.onDestroy()
        logger.i("onDestroy()")
    }


}
