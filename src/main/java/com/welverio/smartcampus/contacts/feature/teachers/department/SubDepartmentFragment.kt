/*
 * Shows one level of a department tree as a checkable list, with a navigation header row first
 * and, below the top level, an "add department" action row. The activity-scoped TeachersViewModel
 * supplies live data for this department id. handleDepartmentsResult either rebuilds the list,
 * pre-checking departments passed in the activity intent, or updates only the changed rows.
 * Checks, additions and header navigation go back to the view model. Opening a child department is
 * handed to toSubCallback, which the host must set before an arrow is tapped.
 */
package com.welverio.smartcampus.contacts.feature.teachers.department

import android.os.Bundle
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welverio.smartcampus.common.base.adapter.ActionData
import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.welverio.smartcampus.common.base.old.BaseListFragment
import com.welverio.smartcampus.common.base.old.ListResult
import com.welverio.smartcampus.common.feature.contacts.response.Department
import com.welverio.smartcampus.common.utils.DialogUtils
import com.welverio.smartcampus.contacts.R
import com.welverio.smartcampus.contacts.data.DepartmentData
import com.welverio.smartcampus.contacts.feature.ViewModelFactory
import com.welverio.smartcampus.contacts.feature.teachers.TeachersViewModel
import unnamed.addVerticalDivider
import unnamed.observe

class SubDepartmentFragment : BaseListFragment<MultiItem>() {

    companion object {

        /**
         * The default -1 is stored in the arguments and read back in onCreate, so a fragment built
         * without an id shows the top-level list.
         */
        fun create(departmentId: Long = -1): SubDepartmentFragment {
            val fragment = SubDepartmentFragment()
            val bundle = Bundle()
            bundle.putLong("department_id", departmentId)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Stays false until the first full rebuild; after that, non-refresh results only update
     * changed rows instead of rebuilding the list.
     */
    private var mInit: Boolean = false
    private lateinit var mLiveData: MutableLiveData<ListResult<DepartmentData>>
    // -1 means the top-level department list
    private var mDepartmentId: Long = -1
    private lateinit var mViewModel: TeachersViewModel

    /**
     * Must be assigned by the host before any arrow is tapped, or the lateinit access throws.
     */
    lateinit var toSubCallback: (departmentData: DepartmentData) -> Unit

    // Departments handed over by the calling activity, used to pre-check matching items
    val cacheData: ArrayList<Department>? by lazy {
        // Read once from the intent and cleared after the first full rebuild, so later rebuilds no
        // longer pre-check these departments.
        activity?.intent?.getParcelableArrayListExtra<Department>("model_list")
    }

    override fun title(): String = "选择部门"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { arguments ->
            arguments.getLong("department_id").let {
                // getLong returns 0 when the key is missing, so a missing id and an id of 0 both
                // map to the top level.
                mDepartmentId = if (it == 0L) -1 else it
            }
        }
    }

    override fun initViewModel() {
        mViewModel = ViewModelFactory.get(requireContext()).let {
            // Scoped to the activity, so every department level shares one view model with its
            // selection and navigation state.
            ViewModelProviders.of(activity!!, it).get(TeachersViewModel::class.java)
        }.apply {
            failure.observe(this@SubDepartmentFragment, ::handleFailure)
            // This must be assigned before onViewCreated calls fetchData, which reads
            // mLiveData.value.
            mLiveData = getSubDepartmentLiveData(mDepartmentId)
            mLiveData.observe(this@SubDepartmentFragment, ::handleDepartmentsResult)
        }
    }

    private fun handleDepartmentsResult(result: ListResult<DepartmentData>?) {
        result?.let {
            when {
                // A dirty result is not shown; it forces a reload, which posts a new result.
                it.isDirty() -> {
                    fetchData(true)
                }
                mInit && !it.isRefresh() -> {
                    if (it.isChange()) {
                        // The offset of one skips the navigation header at position 0, so a change
                        // at data index 2 updates adapter row 3.
                        mAdapter.notifyItemRangeChanged(it.positionStart + 1, it.itemCount)
                    }
                }
                else -> {
                    mutableListOf<MultiItem>().apply {
                        add(DepartmentAdapter.NavigateData(mViewModel.getNavigateTitles()))
                        addAll(it.dataSet)
                        // At the top level (-1) no add row is offered.
                        if (mDepartmentId != -1L) {
                            add(ActionData(0,"添加部门"))
                        }
                        refreshRecyclerView(this)
                    }

                    // The checked flags are set after the list is handed to the adapter, so the
                    // notifyDataSetChanged below is what makes them visible.
                    it.dataSet.forEach { model ->
                        if (cacheData?.any { cache -> cache.id == model.id } == true) {
                            model.checked = true
                        }
                    }

                    mAdapter.notifyDataSetChanged()
                    cacheData?.clear()
                    mInit = true
                }
            }

        }
    }

    override fun initAdapter(recyclerView: RecyclerView): BaseQuickAdapter<MultiItem, BaseViewHolder> {
        return DepartmentAdapter().apply {
            setOnItemChildClickListener { adapter, view, position ->
                when (view.id) {
                    R.id.arrowIv -> {
                        adapter.getItem(position).let {
                            // The cast assumes only department rows contain arrowIv.
                            it as DepartmentData
                            navigatorToChildDepartment(it)
                        }
                    }
                }
            }
            setOnItemClickListener { adapter, _, position ->
                adapter.getItem(position).let {
                    when(it){
                        is ActionData->{
                            DialogUtils.showEditDialog(context = requireContext(),title = "添加部门",content = "部门名称不超过16个字, 不可重名"){ name->
                                mViewModel.addDepartment(name,mDepartmentId)
                            }
                        }
                    }
                }
            }

            setCheckedListener { data, checked ->
                if (checked) {
                    // The new Department records this level's id (mDepartmentId) as its parent.
                    val department =
                        Department(
                            data.mId,
                            data.name,
                            mDepartmentId,
                            0L
                            )

                    mViewModel.selectDepartment(department)

                } else {
                    mViewModel.cancelSelected(data.mId)
                }
            }

            // The view model's navigation state is popped first. Then -1 clears the whole fragment
            // stack, and any other id pops back to the entry tagged with that id as text.
            setOnNavigateListener {
                mViewModel.popNavigator(it)
                if(it == -1L){
                    baseActivity.clearStack()
                }else{
                    baseActivity.popTo(it.toString())
                }
            }

            recyclerView.layoutManager = LinearLayoutManager(context)
            recyclerView.adapter = this
            recyclerView.addVerticalDivider()
            bindToRecyclerView(recyclerView)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fetchData(false)
    }

    private fun navigatorToChildDepartment(departmentData: DepartmentData) {
        toSubCallback(departmentData)
    }

    override fun fetchData(forceRefresh: Boolean) {
        mRefreshLayout.isRefreshing = true
        if (forceRefresh) {
            loadDepartmentList()
        } else {
            // Cached live-data contents are shown first, and the list is loaded only when
            // setNewData reports failure.
            val success = setNewData(mLiveData.value?.dataSet)
            if (!success) {
                loadDepartmentList()
            }
        }
    }

    private fun loadDepartmentList() {
        // The top level has its own load call; deeper levels load by parent id.
        if (mDepartmentId == -1L) {
            mViewModel.loadTeacherDepartment()
        } else {
            mViewModel.loadSubDepartmentList(mDepartmentId)
        }
    }

    override fun onDestroy() {
        // This level is removed from the view model's navigation titles when the fragment is
        // destroyed.
        mViewModel.popNavigatorOnDestroy(mDepartmentId)
        baseActivity.printBackStack()
        super.onDestroy()
    }
}
