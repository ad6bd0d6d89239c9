/*
 * Shows a refreshable list in fragment_base_list. onViewCreated attaches the adapter, wires
 * pull-to-refresh and the initial refresh to onRefreshData, and passes the title bar to onInit.
 */
package com.wellarel.code.base

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.wellarel.code.R
import com.wellarel.code.ui.TitleBar

@Deprecated(
    message = "do not use this class", replaceWith = ReplaceWith(
        "BaseQuickRefreshAdapter"
    )
)
abstract class BaseListFragment<T, VH : BaseViewHolder> : BaseFragment() {

    /**
     * Created on first access, after which the same adapter is reused.
     */
    val adapter: BaseQuickAdapter<T, VH> by lazy {
        onCreateAdapter()
    }

    override fun onGetLayoutId(): Int {
        return R.layout.fragment_base_list
    }

    /**
     * Setup runs before super, so any onLoadEnd block sees a ready list. The layout must contain
     * rv, srl and titleBar.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        recyclerView.layoutManager = onGetLayoutManager()
        recyclerView.adapter = adapter
        swipeRefreshLayout.setOnRefreshListener {
            onRefreshData()
        }
        if (autoRefresh()) {
            swipeRefreshLayout.isRefreshing = true
            onRefreshData()
        }
        val bar = requireView().findViewById<TitleBar>(R.id.titleBar)
        onInit(bar)
        super.onViewCreated(view, savedInstanceState)
    }

    fun onGetLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context)
    }

    /**
     * Looked up again on each access, and requireView throws before the view exists.
     */
    val recyclerView: RecyclerView
        get() = requireView().findViewById(R.id.rv)

    val swipeRefreshLayout: SwipeRefreshLayout
        get() = requireView().findViewById(R.id.srl)

    /**
     * Not open, so every subclass refreshes when its view is created, and the same holds for
     * onGetLayoutManager.
     */
    fun autoRefresh(): Boolean {
        return true
    }

    abstract fun onCreateAdapter(): BaseQuickAdapter<T, VH>
    abstract fun onInit(titleBar: TitleBar)
    abstract fun onRefreshData()
}
