/*
 * Shows a selectable list of teachers and hands the chosen ones back through a
 * SchoolNoticeViewModel shared at activity scope. initViewModel obtains that view model and
 * subscribes to its failure and teacherList data. loadData asks the view model to fetch teachers,
 * and each emitted list rebuilds the adapter through handleTeachersResult. loadFromCache reuses
 * the last loaded list. onConfirm writes the selection to selectUsers, where other users of the
 * same view model can read it.
 */
package com.welverio.smartcampus.extensions.schoolnotice

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProviders

import com.chad.library.adapter.base.BaseViewHolder
import com.welverio.smartcampus.common.base.adapter.BaseSelectAdapter
import com.welverio.smartcampus.common.base.adapter.CheckItem
import com.welverio.smartcampus.common.base.old.BaseSelectFragment
import com.welverio.smartcampus.common.base.old.DetailResult
import com.welverio.smartcampus.common.feature.attendance.response.TeacherGradeVo
import com.welverio.smartcampus.extensions.R
import com.welverio.smartcampus.extensions.ViewModelFactory

import unnamed.loadImage
import unnamed.observe

class SelectUserFragment : BaseSelectFragment<TeacherGradeVo>() {
    /**
     * lateinit: initViewModel must run before loadData, loadFromCache or onConfirm touch it, or
     * they throw.
     */
    private lateinit var mViewModel: SchoolNoticeViewModel

    override fun initViewModel() {
        // context!! and activity!! throw if the fragment is not attached when this runs.
        val factory = ViewModelFactory.get(context!!)
        // Scoping to the activity rather than the fragment makes this the same view model instance
        // the hosting activity and its other fragments receive.
        mViewModel = ViewModelProviders.of(
            activity!!,
            factory
        )[SchoolNoticeViewModel::class.java]
        observe(mViewModel.failure, ::handleFailure)
        observe(mViewModel.teacherList, ::handleTeachersResult)
    }

    private fun handleTeachersResult(teacherGradeVoList: DetailResult<List<TeacherGradeVo>>?) {
        // Nothing happens for a null result or a null detail, so the current adapter stays in
        // place.
        if (teacherGradeVoList == null) return
        teacherGradeVoList.detail?.let { createAdapter(it) }
    }

    override fun title(): String = "选择教师"
    /**
     * Each row's initial check state comes from the base class's isSelected, matched on the
     * teacher's tid.
     */
    override fun initAdapter(list: List<TeacherGradeVo>): BaseSelectAdapter<TeacherGradeVo> {
        return object : BaseSelectAdapter<TeacherGradeVo>(
            list.map {
                CheckItem(
                    it,
                    isSelected(it.tid)
                )
            }, R.layout.item_choose_user
        ) {
            override fun setupContent(helper: BaseViewHolder, data: TeacherGradeVo) {
                helper.loadImage(R.id.avatarIv, data.avatar)
                    .setText(R.id.usernameTv, data.tname)
            }
        }
    }

    override fun generateBottomText(count: Int): String {
        // For example, 3 selected teachers produce "已选择: 3个老师".
        return "已选择: ${count}个老师"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_select_users, container, false)

    override fun loadData() {
        mViewModel.loadTeacherList()
    }

    override fun loadFromCache(): List<TeacherGradeVo>? {
        return mViewModel.teacherList.value?.detail
    }

    override fun onConfirm(selectedItems: List<TeacherGradeVo>) {
        super.onConfirm(selectedItems)
        // The base handling runs first; the selection is then published to the shared view model.
        mViewModel.selectUsers.value = selectedItems
    }
}
