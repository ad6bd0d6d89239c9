/*
 * Shows a checkable list of teachers from a TeachersViewModel shared at activity scope, and hands
 * the checked teachers to a caller-supplied callback when OK is pressed. The adapter is built in
 * onViewCreated, before the view model is wired in onActivityCreated, so it exists when the first
 * list result arrives. Both the cached list value and later observed updates go through
 * handleTeacherList, which rebuilds the rows with the add-teacher action first.
 */
package com.welverio.smartcampus.contacts.feature.teachers.teacher

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.adapter.ActionData
import com.welverio.smartcampus.common.base.adapter.CheckItem
import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.welverio.smartcampus.common.base.old.BaseFragment
import com.welverio.smartcampus.common.base.old.ListResult
import com.welverio.smartcampus.common.extensions.empty
import com.welverio.smartcampus.common.extensions.filterMap
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.feature.attendance.response.TeacherGradeVo
import com.welverio.smartcampus.contacts.feature.ViewModelFactory
import com.welverio.smartcampus.contacts.feature.teachers.TeachersViewModel
import unnamed.addDefaultDivider
import unnamed.observe

/**
 * 选择教师
 */
class SelectTeacherFragment : BaseFragment() {

    private lateinit var mViewModel: TeachersViewModel
    private lateinit var mAdapter: TeacherAdapter
    var mClassId: Long? = null
    private var mTitle = String.empty()
    /**
     * Must be set through setOnConfirmListener before OK is pressed, because the click handler
     * invokes it without a check.
     */
    private lateinit var mConfirmCallback: (List<TeacherGradeVo>) -> Unit

    fun setOnConfirmListener(listener: (List<TeacherGradeVo>) -> Unit) {
        this.mConfirmCallback = listener
    }

    companion object {
        fun create(title: String) = SelectTeacherFragment().apply {
            arguments = Bundle().apply {
                putString("title", title)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Falls back to the default title when there are no arguments or no title in them.
        mTitle = arguments?.getString("title") ?: "选择教师"
    }

    private fun initViewModel() {
        val factory: ViewModelProvider.Factory = ViewModelFactory.get(requireContext())
        // Scoped to the activity, so a list already loaded by another screen of the same activity
        // is reused here.
        mViewModel = ViewModelProviders.of(activity!!, factory)[TeachersViewModel::class.java]

        observe(mViewModel.failure, ::handleFailure)


        observe(mViewModel.visibleTeacherList) { handleTeacherList(it) }
    }

    /**
     * Returns false only for a null result, which tells loadData that nothing is cached yet and a
     * load must be started. A dirty result triggers a forced reload instead of being shown, and
     * the count is left at 0.
     */
    private fun handleTeacherList(result: ListResult<TeacherGradeVo>?): Boolean {
        if (result == null) {
            return false
        }

        var count = 0
        if (result.isDirty()) {
            loadData(true)
        } else {
            val list = mutableListOf<MultiItem>()
            list.add(ActionData(0, "添加教师"))
            // The logged-in user starts out selected
            list.addAll(result.dataSet.map {
                // For example, if the logged-in user's id equals one teacher's tid, that row
                // starts checked and the count shown is 1.
                val checked = LoginUser.getUserId() == it.tid
                if (checked) {
                    count++
                }
                CheckItem(it, checked)
            })

            mAdapter.replaceData(list)
        }
        showSelectedCount(count)
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.contacts_fragment_select_class, container, false)
    }

    override fun title() = mTitle

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        showSelectedCount(0)

        initAdapter(view.findViewById(R.id.recyclerView))
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        initViewModel()

        // Collects the checked teachers, passes them to the callback, then leaves the screen.
        view!!.findViewById<TextView>(R.id.btn_ok).setOnClickListener {
            val list = getSelectedClassList()
            mConfirmCallback.invoke(list)
            activity?.onBackPressed()
        }

        loadData()
    }

    private fun loadData(refresh: Boolean = false) {
        if (!refresh) {
            // Shows the cached value when there is one. Otherwise, or when refresh is true, it
            // asks the view model to load, and the observer then delivers the result.
            if (handleTeacherList(mViewModel.visibleTeacherList.value)) {
                return
            }
        }

        mViewModel.loadVisibleTeacherList()
    }

    private fun getSelectedClassList(): List<TeacherGradeVo> {
        // Keeps only checked CheckItem rows, which skips the action row, and unwraps each one to
        // its teacher.
        return mAdapter.data.filterMap({ it is CheckItem<*> && it.checked },
            { (it as CheckItem<TeacherGradeVo>).data!! })
    }

    private fun initAdapter(recyclerView: RecyclerView) {
        mAdapter = TeacherAdapter()
        mAdapter.setOnCheckedChangeListener{_, _, count->
            showSelectedCount(count)
        }
        // Tapping a teacher row clicks its checkbox, so the adapter's checkbox listener updates
        // the item and the count. Tapping the action row opens the add-teacher screen.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position)

            when (item) {
                is CheckItem<*> -> view.findViewById<CheckBox>(R.id.cb_select).performClick()
                is ActionData -> {
                    compatActivity?.addCompatFragment(AddTeacherFragment())
                }
            }
        }
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addDefaultDivider()
        recyclerView.adapter = mAdapter
    }

    private fun showSelectedCount(count: Int) {
        // Uses view!!, so it may only run once the view exists.
        view!!.findViewById<TextView>(R.id.tv_select).text = "已选择: ${count}个人"
    }
}
