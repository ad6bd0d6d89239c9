/*
 * Shows the students from the activity-wide SchedulerViewModel as a checkable list and lets the
 * user pick one. The id passed to create is stored in the arguments, read back in onCreate, and
 * used to tick the matching student whenever the list arrives. A tap hands the chosen student to
 * the registered callback and then navigates back. The first fetch reuses a list already held by
 * the view model and only asks it to load when none is present.
 */
package com.welverio.smartcampus.extensions.attendance

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welverio.smartcampus.common.base.adapter.CheckItem
import com.welverio.smartcampus.common.base.old.BaseListFragment
import com.welverio.smartcampus.common.base.old.ListResult
import com.welverio.smartcampus.common.feature.contacts.response.SimpleStudent
import com.welverio.smartcampus.extensions.R
import com.welverio.smartcampus.extensions.ViewModelFactory
import unnamed.addDefaultDivider
import unnamed.observe

class SwitchRoleFragment : BaseListFragment<CheckItem<SimpleStudent>>() {

    companion object {
        /**
         * The id is kept in the arguments and read in onCreate; with the default 0, an item is
         * pre-checked only if its studentId is 0.
         */
        fun create(userId: Long = 0L): SwitchRoleFragment =
            SwitchRoleFragment().also {
                it.arguments = Bundle().also { b ->
                    b.putLong("key_user_id", userId)
                }
            }
    }

    /**
     * Invoked once per tap with the chosen student; if none was set, the tap only navigates back.
     */
    var mCallback: ((SimpleStudent) -> Unit)? = null
    fun setCheckCallback(callback: (SimpleStudent) -> Unit) {
        mCallback = callback
    }

    private var mSelectUserId: Long = 0 // 已经选择的child

    private lateinit var mViewModel: SchedulerViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mSelectUserId = it.getLong("key_user_id")
        }
    }

    override fun initViewModel() {
        // Scoping to the activity lets childList outlive this fragment, so a list loaded earlier
        // can be reused; activity!! throws if the fragment is not attached.
        mViewModel =
            ViewModelProviders.of(activity!!, ViewModelFactory[requireContext()]).get(SchedulerViewModel::class.java).also {
                observe(it.failure, ::handleFailure)
                observe(it.childList) { list ->
                    handleStudentList(list)
                }
            }
    }

    /**
     * Returns true only for a non-null result, which tells fetchData it can skip loading; e.g.
     * with mSelectUserId 5 and students 3 and 5, only the second item is checked.
     */
    private fun handleStudentList(result: ListResult<SimpleStudent>?): Boolean {
        result?.let {
            refreshData(it.dataSet.map { item -> CheckItem(data = item, checked = item.studentId == mSelectUserId) })
            return true
        }
        return false
    }

    override fun initAdapter(recyclerView: RecyclerView): BaseQuickAdapter<CheckItem<SimpleStudent>, BaseViewHolder> {
        val userAdapter = object : BaseQuickAdapter<CheckItem<SimpleStudent>, BaseViewHolder>
        (R.layout.item_select_child) {
            override fun convert(helper: BaseViewHolder, item: CheckItem<SimpleStudent>) {
                helper.setVisible(R.id.checkIv, item.checked)
                    .setText(R.id.usernameTv, item.data!!.studentName)
            }
        }.apply {
            // Each item is built by handleStudentList with a student as its data, so data!! holds
            // for items from that path.
            setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                    val data: CheckItem<SimpleStudent> = adapter.getItem(position) as CheckItem<SimpleStudent>
                    mCallback?.invoke(data.data!!)
                    activity?.onBackPressed()
                }
            })
        }
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = userAdapter
        recyclerView.addDefaultDivider()
        return userAdapter
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fetchData(false)
    }

    /**
     * A null childList value makes handleStudentList return false, so loading happens on a first
     * visit or when forced.
     */
    override fun fetchData(forceRefresh: Boolean) {
        // 先检查vm中有没有最新数据
        if (forceRefresh || !handleStudentList(mViewModel.childList.value)){
            mViewModel.loadStudentList()
        }
    }

    override fun title(): String = "切换身份"
}
