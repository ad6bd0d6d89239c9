/*
 * A fragment whose root view is a TabLayout loads the user's classes from the global API and hands
 * them to the callback set with setOnDataLoaded. When the view is created it builds the empty-view
 * helper, whose retry action calls getData, and it loads at once unless the "auto_load" argument
 * is false. The class type it requests depends on the hosting activity. On success the tab strip
 * may be hidden; on failure the empty view, a toast and onError are shown in turn.
 * setWithViewPager needs the view to exist, because tab reads the root view.
 */
package com.welverio.smartcampus.apps

import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2

import cc.core.ui.SelectedTextView
import cc.core.ui.TabLayout

import com.wellarel.code.base.BaseFragment
import com.wellarel.code.model.model.ResultModel
import com.welverio.smartcampus.R
import com.welverio.smartcampus.apps.classwork.ClassWorkActivity
import com.welverio.smartcampus.apps.dynamic.ClassDynamicActivity
import com.welverio.smartcampus.apps.notice.ClassNoticeActivity
import com.welverio.smartcampus.apps.notice.ClassNoticeReadInfoActivity
import com.welverio.smartcampus.common.base.BaseSubscriber
import com.welverio.smartcampus.common.data.ClassInfo
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.ui.RootEmptyViewHelper

import io.reactivex.Observable

/**
 * 班级Tab项目
 */
open class ClassTabFragment : BaseFragment() {

    /**
     * Assigned in onViewCreated; getData reads it, so calling getData before the view exists
     * throws an uninitialized-property error.
     */
    lateinit var helper: RootEmptyViewHelper
    var emptyViewParent: ViewGroup? = null
    private var onDataLoaded: ((MutableList<ClassInfo>) -> Unit)? = null
    var onError: ((Throwable) -> Unit)? = null
    /**
     * Passed unchanged to BaseSubscriber, together with emptyViewParent.
     */
    var tipViewType = 1

    override fun onGetLayoutId() = R.layout.fragment_class_tab

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // activity!! throws if the fragment is not attached to an activity.
        helper = RootEmptyViewHelper(activity!!) { getData() }
        if (autoLoad()) {
            getData()
        }
        // The indicator width is set on every view creation, whether or not data was loaded.
        tab.setTabIndicatorWidth(resources.getDimensionPixelSize(R.dimen.dp_24))
    }

    fun setOnDataLoaded(onDataLoaded: (MutableList<ClassInfo>) -> Unit) {
        this.onDataLoaded = onDataLoaded
    }

    open fun autoLoad(): Boolean {
        // Returns true when there is no arguments bundle or the key is missing, so only an
        // explicit false skips the first load.
        return arguments?.getBoolean("auto_load", true) ?: true
    }

    open fun getClassObservable(): Observable<ResultModel<List<ClassInfo>>> {
        // Picks the request type from the host activity: ClassNoticeReadInfoActivity gives 10, and
        // any host that is not listed gives 0.
        val type = when (activity) {
            is ClassDynamicActivity -> 9
            is ClassNoticeActivity, is ClassNoticeReadInfoActivity -> 10
            is ClassWorkActivity -> 11
            else -> 0
        }
        return GlobalApiHolder.globalApi.userClasses(type)
    }

    fun getData() {
        // With no network it returns without subscribing, so no callback of either kind runs.
        if (!helper.checkNetEnable()) return

        getClassObservable().compose(applyLife())
                .subscribe(
                        BaseSubscriber(
                                getContext(),
                                emptyViewParent,
                                tipViewType,
                                {
                                    helper.hide()
                                    // A missing intent, missing extra or detached activity all
                                    // give 0, which takes the list branch below.
                                    val currentClass =
                                            activity?.intent?.getLongExtra("current_class", 0)
                                                    ?: 0
                                    if (currentClass > 0) {
                                        // If no class matches the cid, the fragment is still
                                        // hidden, but onDataLoaded is never called.
                                        val classInfo = it.data?.find { cInfo ->
                                            currentClass == cInfo.cid
                                        }
                                        // commitNowAllowingStateLoss applies the hide
                                        // synchronously, even after state has been saved.
                                        fragmentManager?.beginTransaction()?.hide(this)
                                                ?.commitNowAllowingStateLoss()
                                        if (classInfo != null) {
                                            onDataLoaded?.invoke(
                                                    mutableListOf(classInfo)
                                            )
                                        }
                                    } else {
                                        // The strip is hidden when there is nothing or only one
                                        // class to choose from. A one-item list is hidden and
                                        // still passed on; null data is hidden and no callback
                                        // runs.
                                        if (it.data == null || it.data?.size == 1) {
                                            fragmentManager?.beginTransaction()?.hide(this)
                                                    ?.commitNowAllowingStateLoss()
                                        }
                                        it.data?.let { list ->
                                            onDataLoaded?.invoke(list as MutableList<ClassInfo>)
                                        }
                                    }
                                },
                                {
                                    helper.show()
                                    showToast(it.message)
                                    onError?.invoke(it)
                                },
                                true
                        )
                )
    }

    /**
     * Casts the root view, so it fails if the view is null, before creation or after it is
     * destroyed.
     */
    val tab: TabLayout
        get() = view as TabLayout

    fun setWithViewPager(vp: ViewPager) {
        // Throws before touching the tabs if the pager has no adapter, because the page titles
        // come from it.
        val adapter = vp.adapter ?: throw IllegalArgumentException("adapter is null!")
        tab.setupWithViewPager(vp)
        val tabLayout = tab
        for (i in 0 until tabLayout.tabCount) {
            tabLayout.getTabAt(i)?.let {
                val view = SelectedTextView(context!!)
                view.setText(adapter.getPageTitle(i))
                // Text is 16sp when not selected and 24sp when selected, both converted to pixels
                // with the current display metrics.
                view.normalTextSize = (
                        TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_SP,
                                16f,
                                resources.displayMetrics
                        )
                )
                view.selectedTextSize = (
                        TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_SP,
                                24f,
                                resources.displayMetrics
                        )
                )
                view.setColors(
                        resources.getColor(R.color.thirdText),
                        resources.getColor(R.color.primaryText)
                )
                // Animation stays off for 500 ms, so the first selection state is applied without
                // animating; after that the 100 ms animation is enabled.
                view.animEnable = false
                view.gravity = Gravity.CENTER
                view.animDuration = 100
                view.postDelayed({
                    view.animEnable = true
                }, 500)
                it.customView = view //需要在setupWithViewPager之后使用!
            }
        }
    }

    fun setWithViewPager2(vp: ViewPager2) {

    }
}
