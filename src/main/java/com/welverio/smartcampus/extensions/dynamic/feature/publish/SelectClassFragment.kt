/*
 * A class picker screen that shows the user's classes as checkable rows. Class data comes from a
 * ClassesViewModel: one passed to create is used as is, otherwise one is taken from the hosting
 * activity's scope. initViewModel must run before loadData or loadFromCache, because both read the
 * late-initialized view model. Each emitted class list is handed to createAdapter, and initAdapter
 * turns it into check items that are ticked through isSelected on the class id.
 */
package com.welverio.smartcampus.extensions.dynamic.feature.publish

import com.chad.library.adapter.base.BaseViewHolder
import com.welverio.smartcampus.base.ClassesViewModel
import com.welverio.smartcampus.common.base.adapter.BaseSelectAdapter
import com.welverio.smartcampus.common.base.adapter.CheckItem
import com.welverio.smartcampus.common.base.old.BaseSelectFragment
import com.welverio.smartcampus.common.data.ClassInfo
import com.welverio.smartcampus.extensions.R
import com.welverio.smartcampus.extensions.ViewModelFactory
import androidx.lifecycle.ViewModelProviders
import unnamed.observe

@Deprecated("do not use")
class SelectClassFragment : BaseSelectFragment<ClassInfo>() {

    private lateinit var mViewModel: ClassesViewModel

    override fun initViewModel() {
        // The isInitialized check keeps a view model injected by create. Without it, that instance
        // would be replaced by the activity-scoped one.
        if (!::mViewModel.isInitialized) mViewModel =
            ViewModelProviders.of(
                activity!!,
                ViewModelFactory.get(requireContext())
            )[ClassesViewModel::class.java]
        with(mViewModel){
            // Every new class list from the view model rebuilds the adapter, and failures are
            // routed to handleFailure.
            observe(mClassesLiveData, ::createAdapter)
            observe(failure, ::handleFailure)
        }
    }

    override fun initAdapter(list: List<ClassInfo>): BaseSelectAdapter<ClassInfo> {
        // Each class is wrapped in a CheckItem whose checked state comes from isSelected on its
        // cid, so earlier selections stay ticked.
        val ciList = list.map {
            CheckItem(it, isSelected(it.cid))
        }
        return object : BaseSelectAdapter<ClassInfo>(ciList) {
            override fun setupContent(helper: BaseViewHolder, data: ClassInfo) {
                helper.setText(R.id.describeTv, data.cname)
            }
        }
    }

    override fun loadData() {
        mViewModel.getClassList()
    }

    /**
     * This is null until the view model has emitted a class list.
     */
    override fun loadFromCache() = mViewModel.mClassesLiveData.value

    override fun title() = "选择班级"

    companion object {

        /**
         * Both arguments are optional; the selected class ids go through setArguments.
         */
        fun create(vm: ClassesViewModel? = null, selectedClasses: List<Long>? = null) =
            SelectClassFragment().apply {
                if(vm != null){
                    this.mViewModel = vm
                }
                setArguments(selectedClasses)
            }
    }
}
