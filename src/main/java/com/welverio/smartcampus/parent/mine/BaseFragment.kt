/*
 * Keeps the first inflated view in contentView and returns it again whenever the fragment
 * recreates its view, e.g. on return from the back stack. isInit makes initViewModel and initViews
 * run on that view only once.
 */
package com.welverio.smartcampus.parent.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.welverio.smartcampus.common.CBaseFragment

/**
 * Base of the pickup flow fragments: inflates getLayoutId once and runs initViewModel, then
 * initViews, on the first view creation only.
 */
abstract class BaseFragment : CBaseFragment() {

    private var isInit = false

    private var contentView: View? = null

    abstract fun getLayoutId(): Int

    abstract fun initViews()

    abstract fun initViewModel()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (contentView == null) {
            contentView = inflater.inflate(getLayoutId(), container, false)
        }
        return contentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // isInit is set only after both init calls, so an exception inside them leaves it false
        // and the next onViewCreated runs them again.
        if (!isInit) {
            initViewModel()
            initViews()
            isInit = true
        }
    }
}
