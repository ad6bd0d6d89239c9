/*
 * Delays the first load of a pager list fragment until the fragment is both visible and its
 * activity is created. onActivityCreated and setUserVisibleHint each set one flag and call
 * prepareFetchData. That method fetches only when both flags are true and no load has happened
 * yet, unless the caller forces it. The toolbar flag is applied in onViewCreated, or immediately
 * if a view already exists.
 */
package com.welverio.smartcampus.common.base.old

import android.os.Bundle
import android.view.View
import android.view.ViewGroup

abstract class BasePagerFragment<T> : BaseListFragment<T>() {


    protected var isVisibleToUser: Boolean = false
    protected var isViewInitiated: Boolean = false
    protected var isDataInitiated: Boolean = false

    protected var mShowToolbar = false


    /**
     * 设置是否显示 Toolbar ，主要用于特殊情况
     * @param show 是否显示，默认为false
     */
    fun setShowToolbar(show: Boolean) {
        mShowToolbar = show

        // Without a view the flag is only stored, and onViewCreated applies it later.
        if (view == null) return

        if (show) {
            showToolbar()
        } else {
            hideToolbar()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        isViewInitiated = true
        prepareFetchData()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
        prepareFetchData()
    }

    /**
     * 手动控制刷新，仅在页面可见且视图已初始化时获取数据
     * @param forceUpdate true ：数据已初始化也重新获取； false：仅在数据未初始化时获取
     */
    @JvmOverloads
    fun prepareFetchData(forceUpdate: Boolean = false): Boolean {
        // For example, if the hint turns true before onActivityCreated, nothing is fetched yet.
        // onActivityCreated then fetches and sets isDataInitiated, after which visibility changes
        // do nothing unless forceUpdate is passed.
        if (isVisibleToUser && isViewInitiated && (!isDataInitiated || forceUpdate)) {
            fetchData()
            isDataInitiated = true
            return true
        }
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (mShowToolbar) {
            showToolbar()
        } else {
            hideToolbar()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The retained mItemView is detached from its old parent so that initRecyclerView can
        // return it again for a new container.
        val parent = mItemView.parent
        if (parent != null) {
            (parent as ViewGroup).removeView(mItemView)
        }

        logger.i("onDestroyView()")
    }

}
