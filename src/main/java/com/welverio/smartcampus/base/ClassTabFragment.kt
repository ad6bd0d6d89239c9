package com.welverio.smartcampus.base

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.welverio.smartcampus.common.R
import com.welverio.smartcampus.common.base.BaseTabFragment
import com.welverio.smartcampus.common.base.PagerTabItem
import com.welverio.smartcampus.common.data.ClassInfo
import unnamed.gone
import unnamed.visible

/**
 * @Description: 班级Tab页面，通过班级筛选
 */
@Deprecated("已过时")
abstract class ClassTabFragment<T : ClassesViewModel> : BaseTabFragment() {

    lateinit var mViewModel: T

    private var loaded = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The instance survives configuration changes, so mViewModel and its loaded data are kept.
        retainInstance = true
        mViewModel = provideVM()
        // A null value is ignored. An empty list shows the empty view and hides the tabs;
        // otherwise each class becomes a tab.
        mViewModel.mClassesLiveData.observe(this, Observer { data ->
            data?.also {
                if (it.isEmpty()) {
                    showTabEmptyView()
                    hideTabLayout()
                } else {
                    showTabLayout()
                    mPagerAdapter.setData(mapClassesToFragmentItem(it))
                }
            }
        })
        mViewModel.failure.observe(this, Observer(::handleFailure))
    }

    private fun showTabEmptyView() {
        val emptyLL = requireView().findViewById<LinearLayout>(R.id.emptyLl)
        val emptyIV = requireView().findViewById<ImageView>(R.id.emptyIv)
        val hintTV = requireView().findViewById<TextView>(R.id.emptyTv)
        emptyLL.visible()
        emptyView(emptyIV, hintTV)
    }

    private fun hideTabEmptyView() {
        val emptyLL = requireView().findViewById<View>(R.id.emptyLl)
        emptyLL.gone()
    }

    abstract fun provideVM(): T

    protected open fun emptyView(emptyIV: ImageView, hintTV: TextView) {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Data already present, for example on a retained instance, means the list is not
        // requested again.
        if (mViewModel.mClassesLiveData.value != null) {
            loaded = true
        }
    }

    override fun menuTitle(): String {
        return "我发布的"
    }

    private fun mapClassesToFragmentItem(classes: List<ClassInfo>): List<PagerTabItem> {
        val items = mutableListOf<PagerTabItem>()
        for (classInfo in classes) {
            // A null class name becomes an empty tab title.
            items.add(PagerTabItem(classInfo.cid, classInfo.cname ?: ""))
        }
        return items
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // onViewCreated runs before this, so loaded is already known here.
        if (!loaded) {
            mViewModel.getClassList()
        }
    }
}
