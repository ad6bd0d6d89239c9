/*
 * Edits one class: the class and its managers are loaded through an activity-scoped
 * FamilyViewModel and shown in an EditClassAdapter, where the user can rename the class, add
 * managers from a teacher picker, save or delete. The class id travels in the fragment arguments
 * and filters the shared mClassManagers results, so data for another class is ignored.
 * initViewModel must assign mLiveData before fetchData reads it. Saving, deleting and a successful
 * request all end by leaving the screen.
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
import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.welverio.smartcampus.common.base.adapter.OffsetDecoration
import com.welverio.smartcampus.common.base.old.BaseListFragment
import com.welverio.smartcampus.common.base.old.ListResult
import com.welverio.smartcampus.common.extensions.filterMap
import com.welverio.smartcampus.contacts.feature.ViewModelFactory
import com.welverio.smartcampus.contacts.feature.adapter.ActionData
import com.welverio.smartcampus.contacts.feature.adapter.ClickableData
import com.welverio.smartcampus.contacts.feature.adapter.EditableData
import com.welverio.smartcampus.contacts.feature.adapter.SimpleTextData
import com.welverio.smartcampus.contacts.feature.teachers.teacher.SelectTeacherFragment
import unnamed.addDefaultDivider
import unnamed.observe
import unnamed.toastShort

class EditClassFragment : BaseListFragment<MultiItem>() {

    companion object {
        /**
         * The id is stored under the same key that onCreate reads back.
         */
        fun create(classId: Long) = EditClassFragment().apply {
            arguments = Bundle().apply { putLong("class_id", classId) }
        }
    }

    private var mClassId: Long = 0L
    private lateinit var mViewModel: FamilyViewModel
    private lateinit var mLiveData: MutableLiveData<ListResult<MultiItem>>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Without arguments, or without the key, mClassId stays 0.
            mClassId = it.getLong("class_id")
        }
    }

    override fun initViewModel() {
        // Scoping to the activity means the ViewModel and its cached class result are shared with
        // other fragments of that activity and outlive this fragment.
        mViewModel = ViewModelProviders.of(activity!!, ViewModelFactory.get(requireContext()))
            .get(FamilyViewModel::class.java).also {
                observe(it.failure, ::handleFailure)
                observe(it.requestStatus, ::handleRequest)
            mLiveData = it.mClassManagers
                observe(mLiveData) {
                    listResult -> handleClassDetail(listResult)
                }
        }
    }

    private fun handleClassDetail(listResult: ListResult<MultiItem>?): Boolean {
        listResult?.apply {
            // Results for another class are left alone, and returning false tells fetchData to
            // request fresh data.
            if(id == mClassId) {
                updateSameSourceData(listResult)
                return true
            }
        }
        return false
    }

    override fun onSuccess() {
        super.onSuccess()
        activity?.onBackPressed()
    }

    override fun initAdapter(recyclerView: RecyclerView): BaseQuickAdapter<MultiItem, BaseViewHolder> {
        val editAdapter = EditClassAdapter()
        editAdapter.setOnItemClickListener { _, _, position ->
            editAdapter.getItem(position)?.apply {
                when(this) {
                    is ClickableData-> toSelectManagers(editAdapter)
                    is ActionData->{
                        // The screen is left right after deletion is requested, without waiting
                        // for the result.
                        mViewModel.deleteClass(mClassId)
                        activity?.onBackPressed()
                    }
                }
            }
        }
        editAdapter.bindToRecyclerView(recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = editAdapter
        recyclerView.addItemDecoration(OffsetDecoration())
        recyclerView.addDefaultDivider(false)
        return editAdapter
    }

    private fun toSelectManagers(adapter: EditClassAdapter) {
        val fragment = SelectTeacherFragment.create("选择班级管理员")
        fragment.setOnConfirmListener{
            // The picker receives the class id only when its confirm listener fires.
            fragment.mClassId = mClassId
            adapter.addManagers(it)
        }
        compatActivity?.addCompatFragment(fragment)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        hasOptionMenu(true)
        fetchData(false)
    }

    override fun onSecondOptionsClicked() {
        super.onSecondOptionsClicked()
        with(mAdapter as EditClassAdapter){
            getEditableItemList().apply {
                // This relies on the first collected item being the class-name EditableData: a
                // name such as "AB" (length 2) shows a toast and saves nothing, while "Class 7"
                // passes.
                val name = (this[0] as EditableData).content
                if(name.length < 3) {
                    toastShort("班级名不能少于三位")
                    return
                }
                // The ids of every SimpleTextData row, including managers added through the
                // picker, become the manager list sent with the edit.
                val users = filterMap({ it is SimpleTextData}){
                   it.mId
                }
                mViewModel.editClass(mClassId, name, users)
                activity?.onBackPressed()
              }
        }
    }

    override fun fetchData(forceRefresh: Boolean) {
        // Without a forced refresh, a cached result whose id matches this class is shown directly;
        // otherwise the class and its managers are requested.
        if (!forceRefresh && handleClassDetail(mLiveData.value)) {
            return
        } else {
            mViewModel.loadClassWithManagers(mClassId)
        }
    }

    override fun menuTitle() = "保存"

    override fun title() = "班级管理"
}
