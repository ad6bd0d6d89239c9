/*
 * A screen for picking teachers from one department: they are shown as a checkable list, the picks
 * are mirrored in a horizontal strip, and the chosen teachers go to a confirm callback. The
 * department id arrives through the arguments set by create and is read in onCreate. The view
 * model and its list LiveData are scoped to the host activity, so a list that is already loaded is
 * reused. onViewCreated must build the main adapter before onActivityCreated wires up the
 * observers and the strip, because the handlers of each adapter touch the other.
 */
package com.welverio.smartcampus.contacts.feature.teachers.teacher

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.adapter.CheckItem
import com.welverio.smartcampus.common.base.adapter.removeItem
import com.welverio.smartcampus.common.base.old.BaseFragment
import com.welverio.smartcampus.common.base.old.ListResult
import com.welverio.smartcampus.common.extensions.filterMap
import com.welverio.smartcampus.common.feature.attendance.response.TeacherGradeVo
import com.welverio.smartcampus.contacts.feature.ViewModelFactory
import com.welverio.smartcampus.contacts.feature.teachers.TeachersViewModel
import unnamed.observe
import unnamed.toastShort

class SelectDepartmentTeacherFragment : BaseFragment() {
    override fun title() = "选择教师"

    private lateinit var mViewModel: TeachersViewModel
    private lateinit var mLiveData: MutableLiveData<ListResult<TeacherGradeVo>>

    private lateinit var mAdapter: TeacherAdapter

    private var mDepartmentId = 0L

    private lateinit var mBottomAdapter: BaseQuickAdapter<CheckItem<TeacherGradeVo>, BaseViewHolder>


    /**
     * Must be set through setOnConfirmListener before the confirm button is tapped, or reading
     * this lateinit property throws.
     */
    private lateinit var mConfirmCallback: (List<TeacherGradeVo>) -> Unit

    fun setOnConfirmListener(listener: (List<TeacherGradeVo>) -> Unit) {
        mConfirmCallback = listener
    }

    companion object {
        /**
         * onCreate reads the id back under the same key and falls back to 0 when there are no
         * arguments.
         */
        fun create(departmentId: Long = 0L): SelectDepartmentTeacherFragment {
            return SelectDepartmentTeacherFragment().apply {
                arguments = Bundle().apply { putLong("department_id", departmentId) }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mDepartmentId = arguments?.getLong("department_id") ?: 0
    }

    /**
     * Scoping to the activity makes the view model outlive this fragment. The observers use
     * viewLifecycleOwner, so they stop when the view is destroyed.
     */
    private fun initViewModel() {
        mViewModel = ViewModelProviders.of(
            activity ?: throw NullPointerException(),
            ViewModelFactory.get(requireContext())
        ).get(TeachersViewModel::class.java)

        observe(viewLifecycleOwner, mViewModel.failure, this::handleFailure)
        mLiveData = mViewModel.getDepartmentTeacherListLiveData(mDepartmentId)
        observe(viewLifecycleOwner, mLiveData) { result ->
            handleTeacherListResult(result)
        }
    }

    /**
     * Returns true only for a non-null result, which lets loadData skip a new request. Each
     * teacher is wrapped in a new CheckItem, replacing the main list's previous items.
     */
    private fun handleTeacherListResult(result: ListResult<TeacherGradeVo>?): Boolean {
        return result?.let {
            mAdapter.setNewData(it.dataSet.map { CheckItem(it) })
            true
        } ?: false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_select_department_teacher, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mAdapter = initAdapter(requireView().findViewById(R.id.recyclerView))
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initViewModel()
        initBottomAdapter()

        // An empty selection shows a toast and keeps the screen open. Otherwise the screen is
        // popped first and the callback then gets the chosen teachers.
        requireView().findViewById<Button>(R.id.confirmBtn).setOnClickListener {
            val list = getSelectedClassList()
            if (list.isEmpty()) {
                toastShort("未选择教师")
                return@setOnClickListener
            }
            activity?.onBackPressed()
            mConfirmCallback(list)
        }

        loadData()
    }

    // Reuses an already loaded list, otherwise requests it
    private fun loadData() {
        if (handleTeacherListResult(mLiveData.value)) {
            return
        }
        // Nothing is cached yet, so a fetch is requested. Its result reaches
        // handleTeacherListResult through the observer set up in initViewModel.
        mViewModel.getDepartmentTeacherList(mDepartmentId)
    }

    private fun getSelectedClassList(): List<TeacherGradeVo> {
        // The selection comes from the check flags of the main list, not from the bottom strip.
        return mAdapter.data.filterMap({ it is CheckItem<*> && it.checked }, {
            (it as CheckItem<TeacherGradeVo>).data!!
        })
    }

    private fun initAdapter(recyclerView: RecyclerView): TeacherAdapter {
        val adapter = TeacherAdapter()
        // Checking a row adds the same CheckItem instance to the strip and unchecking removes it,
        // so both adapters share these objects.
        adapter.setOnCheckedChangeListener { item, isChecked, position ->
            if (isChecked) {
                mBottomAdapter.addData(item)
            } else {
                mBottomAdapter.removeItem(item)
            }
        }
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        return adapter
    }

    private fun initBottomAdapter() {
        mBottomAdapter = object : BaseQuickAdapter<CheckItem<TeacherGradeVo>, BaseViewHolder>(R.layout.item_deletable_text) {
            override fun convert(helper: BaseViewHolder, item: CheckItem<TeacherGradeVo>) {
                helper.setText(R.id.text, item.data!!.tname)
            }
        }
        // Tapping a strip entry unchecks it. The item is read before remove so that position still
        // points at it, and the matching row in the main list is redrawn.
        mBottomAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter!!.getItem(position) as CheckItem<TeacherGradeVo>
            item.checked = false
            mAdapter.notifyItemChanged(item)
            adapter.remove(position)
        }
        // The strip scrolls horizontally.
        requireView().findViewById<RecyclerView>(R.id.bottomRv).layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.bottomRv).adapter = mBottomAdapter
    }
}
