/*
 * Shows one student's details as a list, either read-only or as an editable form, depending on the
 * arguments set by create. The ViewModel comes from the hosting activity, so its student-detail
 * LiveData is shared. fetchData first tries the cached value and loads only when that value
 * belongs to another student or a refresh is forced. In edit mode the menu action reads the name,
 * sex and class items back by position and submits them; otherwise it pushes a new edit-mode
 * instance of this fragment.
 */
package com.welverio.smartcampus.contacts.feature.students

import android.os.Bundle
import android.view.View

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.welverio.smartcampus.common.base.adapter.OffsetDecoration
import com.welverio.smartcampus.common.base.adapter.SelectorData
import com.welverio.smartcampus.common.base.old.BaseListFragment
import com.welverio.smartcampus.common.base.old.DetailResult
import com.welverio.smartcampus.common.data.ClassInfo
import com.welverio.smartcampus.common.feature.contacts.response.Student
import com.welverio.smartcampus.common.utils.PickerUtils
import com.welverio.smartcampus.contacts.data.DataEngine
import com.welverio.smartcampus.contacts.feature.ViewModelFactory
import com.welverio.smartcampus.contacts.feature.adapter.ClickableData
import com.welverio.smartcampus.contacts.feature.adapter.EditableData
import com.welverio.smartcampus.contacts.feature.adapter.UserDescData
import com.welverio.smartcampus.contacts.feature.teachers.SelectClassFragment
import com.welverio.smartcampus.contacts.feature.teachers.teacher.UserAdapter

import unnamed.observe

class StudentDetailFragment : BaseListFragment<MultiItem>() {

    /**
     * Filled from the "user_id" argument in onCreate; stays 0 when no arguments are given.
     */
    private var mStudentId: Long = 0

    /**
     * Drives the title, the menu label, which mapping builds the items and what the menu action
     * does.
     */
    private var mEdit = false

    private lateinit var mViewModel: FamilyViewModel

    private lateinit var mLiveData: MutableLiveData<DetailResult<Student>>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mStudentId = it.getLong("user_id")
            mEdit = it.getBoolean("for_edit")
        }
    }

    override fun title() = if (mEdit) "编辑" else "详细资料"

    override fun initViewModel() {
        val factory = ViewModelFactory.get(requireContext())
        // Scoped to the activity rather than this fragment, so the LiveData may already hold a
        // detail loaded earlier, possibly for another student.
        val viewModel = ViewModelProviders.of(activity!!, factory).get(FamilyViewModel::class.java)
        mViewModel = viewModel
        observe(this, viewModel.failure, ::handleFailure)
        mLiveData = viewModel.mStudentDetail
        observe(this, mLiveData) { handleStudentDetail(it) }
    }

    /**
     * Returns true only when the result carries this student's detail and the list was rebuilt
     * from it; fetchData treats false as a cue to load.
     */
    private fun handleStudentDetail(result: DetailResult<Student>?): Boolean {

        val detail = result?.detail
        if (detail != null && detail.id == mStudentId) {
            val dataList = mapData(detail)
            refreshRecyclerView(dataList)
            return true
        }
        return false
    }

    override fun initAdapter(recyclerView: RecyclerView): BaseQuickAdapter<MultiItem, BaseViewHolder> {
        return UserAdapter().apply {
            onItemClickListener =
                BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
                    val data = adapter.getItem(position)
                    itemClicked(data, adapter, position)
                }
            setOnItemChildClickListener { adapter, view, position ->
                when (view.id) {
                    R.id.deleteIv -> {
                        val item = adapter.getItem(position) as UserDescData
                        // Asks the ViewModel to delete the parent with this item's id; the list
                        // itself is not changed here.
                        mViewModel.deleteParent(item.mId)
                    }
                }
            }
            bindToRecyclerView(recyclerView)
            recyclerView.layoutManager = LinearLayoutManager(context)
            recyclerView.adapter = this
            recyclerView.addItemDecoration(OffsetDecoration())
        }
    }

    private fun itemClicked(
        data: Any?,
        adapter: BaseQuickAdapter<*, *>,
        position: Int
    ) {

        when (data) {
            is SelectorData -> {
                // An id of 0 marks the sex selector; any other id opens the class selection
                // screen.
                if (data.mId == 0L) {
                    val dataList = DataEngine.sexList()
                    PickerUtils.showPicker(context, dataList) { index, content ->
                        data.data = 1 - index
                        data.content = content
                        adapter.notifyItemChanged(position)
                    }
                } else {
                    val f = SelectClassFragment.create(true)
                    f.setOnSelectedListener {
                        // Only the first selected class is used, and the whole ClassInfo is kept
                        // as the item's data so saving can read its cid.
                        val classInfo = it.first()
                        data.content = classInfo.cname
                        data.data = classInfo
                        adapter.notifyItemChanged(position)
                    }
                    compatActivity?.addCompatFragment(f)
                }
            }
            is ClickableData -> {
                val f = AddParentFragment.create(data.mId, data.extra)
                compatActivity?.addCompatFragment(f)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        hasOptionMenu(true)
        // Not forced, so a matching cached detail is shown without a new load.
        fetchData(false)
    }

    override fun menuTitle() = if (mEdit) "保存" else "编辑"

    override fun onSecondOptionsClicked() {
        super.onSecondOptionsClicked()
        if (mEdit) {
            // Expects the editable items in the order name, sex, class; the casts throw if the
            // order or types differ, or if sex and class do not yet hold an Int and a ClassInfo.
            val dataList = (mAdapter as UserAdapter).getEditableItemList()

            val name = (dataList[0] as EditableData).content
            val sex = (dataList[1] as SelectorData).data as Int
            val extra = (dataList[2] as SelectorData).data as ClassInfo
            mViewModel.editStudent(extra.cid, mStudentId, sex, name)
            // Leaves the screen right after requesting the edit, without waiting for its result.
            activity?.onBackPressed()
        } else {
            val f = create(userId = mStudentId, edit = true)
            baseActivity.pushFragment(f)
        }
    }

    override fun fetchData(forceRefresh: Boolean) {
        // With forceRefresh true the cached value is never checked.
        if (forceRefresh || !handleStudentDetail(mLiveData.value))
            mViewModel.loadStudentDetail(mStudentId)
    }

    private fun mapData(student: Student): List<MultiItem> {
        return if (mEdit) {
            DataEngine.mapStudentForEdit(student)
        } else {
            DataEngine.mapStudent(student)
        }
    }

    companion object {

        /**
         * These argument keys must match the ones read in onCreate.
         */
        fun create(userId: Long, edit: Boolean) = StudentDetailFragment().apply {
            arguments = Bundle().apply {
                putLong("user_id", userId)
                putBoolean("for_edit", edit)
            }
        }
    }
}
