/*
 * Shows a form for adding a teacher as a list of rows built by DataEngine and held in a
 * UserAdapter, and saves it from the options menu. Row taps open a sex picker, a class selection
 * fragment or a department selection activity, and the chosen values are written back into the
 * adapter. On save, the rows are validated and class and department ids are collected from the
 * added rows. Depending on the host activity, the request is posted straight to the global API or
 * handed to the shared TeachersViewModel through checkAndSubmit.
 */
package com.welverio.smartcampus.contacts.feature.teachers.teacher

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.wellarel.code.base.BaseActivity
import com.wellarel.code.utils.ToastUtils
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.base.adapter.EditData
import com.welverio.smartcampus.common.base.adapter.SelectorData
import com.welverio.smartcampus.common.base.old.BaseFragment
import com.welverio.smartcampus.common.data.ClassInfo
import com.welverio.smartcampus.common.extensions.empty
import com.welverio.smartcampus.common.feature.contacts.request.AddTeacherRequest
import com.welverio.smartcampus.common.feature.contacts.response.Department
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.response.AddUserResponse
import com.wellarel.code.network.response.Response
import com.welverio.smartcampus.common.utils.PickerUtils
import com.welverio.smartcampus.contacts.data.DataEngine
import com.welverio.smartcampus.contacts.data.SimpleDepartment
import com.welverio.smartcampus.contacts.feature.ViewModelFactory
import com.welverio.smartcampus.contacts.feature.adapter.ClickableData
import com.welverio.smartcampus.contacts.feature.adapter.EditableData
import com.welverio.smartcampus.contacts.feature.adapter.SimpleTextData
import com.welverio.smartcampus.contacts.feature.teachers.SelectClassFragment
import com.welverio.smartcampus.contacts.feature.teachers.TeachersViewModel
import com.welverio.smartcampus.contacts.feature.teachers.department.SelectDepartmentActivity

import unnamed.addDefaultDivider
import unnamed.observe
import unnamed.toastShort

class AddTeacherFragment : BaseFragment() {

    /**
     * Assigned in onViewCreated, so onActivityResult and the save handler must not run before the
     * view exists.
     */
    private lateinit var mAdapter: UserAdapter
    private lateinit var mViewModel: TeachersViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViewModel()
    }

    private fun initViewModel() {
        // The view model is scoped to the host activity rather than this fragment, so any other
        // fragment of the same activity asking for TeachersViewModel gets this same instance.
        mViewModel = ViewModelProviders.of(activity!!, ViewModelFactory.get(requireContext()))
                .get(TeachersViewModel::class.java)
                .also {
                    // Failures published by the view model go to handleFailure for as long as this
                    // fragment's lifecycle is active.
                    observe(it.failure, this::handleFailure)
                }
    }

    override fun title(): String {
        return "添加教师"
    }

    override fun menuTitle(): String {
        return "保存"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_refresh_recycler_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Turns on the options menu whose single entry is labelled by menuTitle; its click arrives
        // in onSecondOptionsClicked.
        hasOptionMenu(true)

        mAdapter = initAdapter(view.findViewById<RecyclerView>(com.obvetro.atendance.R.id.recyclerView))
    }

    private fun initAdapter(recyclerView: RecyclerView): UserAdapter {
        return UserAdapter().apply {
            setOnItemClickListener { _, _, position ->
                when (val data = getItem(position)) {
                    is SelectorData -> {
                        // Selector rows are filled from the sex list; the picker returns the
                        // tapped index and its label.
                        PickerUtils.showPicker(context, DataEngine.sexList()) { index, option ->
                            data.content = option
                            // The stored value is the reversed index: picking index 0 stores 1 and
                            // index 1 stores 0. A non-null data is what the save check accepts as
                            // answered.
                            data.data = 1 - index
                            notifyItemChanged(position)
                        }
                    }
                    is ClickableData -> {
                        // Rows that are neither selectors nor clickable ignore taps.
                        clickSelectorView(data, position)
                    }
                }
            }
            setOnItemChildClickListener { adapter, view, position ->
                // clears the content of the tapped input row
                if (view.id == R.id.delete) {
                    val data: EditData = adapter.getItem(position) as EditData
                    data.content = String.empty()
                    adapter.notifyItemChanged(position)
                }
            }
            // The adapter is attached and its rows loaded once per view creation, so recreating
            // the view resets everything typed so far.
            recyclerView.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(context)
            recyclerView.adapter = this
            recyclerView.addDefaultDivider()

            setNewData(DataEngine.generateAddTeacherData())
        }
    }

    private fun clickSelectorView(data: ClickableData, position: Int) {
        // Ids other than 100 and 200 do nothing.
        when (data.mId) {
            100L -> {
                //选择班级
                toSelectClass(position)
            }
            200L -> {
                //选择部门
                toSelectDepartment(position)
            }
        }
    }

    /**
     * The row position is not used, because the result is routed by request code in
     * onActivityResult.
     */
    private fun toSelectDepartment(position: Int) {
        val intent = Intent(context, SelectDepartmentActivity::class.java)
        startActivityForResult(intent, 12212)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 12212 && resultCode == Activity.RESULT_OK) {
            // A missing extra, or a null result intent, gives a department id of 0.
            val tDid = data?.getLongExtra("key_teacher_department_id", 0) ?: 0L
            mViewModel.setTeacherDepartmentId(tDid)
            data?.getParcelableArrayListExtra<SimpleDepartment>("department_list")?.also {
                val departments = ArrayList<Department>()
                it.forEach {
                    // Only the id and name come back from the selection screen; the two remaining
                    // Department fields are set to 0.
                    departments.add(Department(it.id, it.name, 0, 0))
                }
                mAdapter.addDepartment(departments)
            }
        }
    }

    private fun toSelectClass(position: Int) {
        // The fragment is added through compatActivity; if that is null, nothing opens and the
        // listener is never called.
        SelectClassFragment()
                .also {
                    it.setOnSelectedListener {
                        // Each selection is appended to the adapter as class rows, which the save
                        // step later reads back as ClassInfo.
                        mAdapter.addClass(it)
                    }
                    compatActivity?.addCompatFragment(it)
                }
    }

    override fun onSecondOptionsClicked() {
        super.onSecondOptionsClicked()

        // Inside BaseActivity the request is posted here and the screen closes only on success.
        // Otherwise saving goes through the view model, and once the rows pass the checks the
        // screen closes at once without waiting for a result.
        if (activity is BaseActivity) {
            // The item order is fixed by DataEngine: index 0 and 2 must be EditableData and index
            // 1 a SelectorData, otherwise the casts below throw.
            val items = mAdapter.getEditableItemList()
            val cids = ArrayList<Long>()
            val dids = ArrayList<Long>()
            items.forEach {
                when (it) {
                    is EditableData -> {
                        // Because an empty string always has length 0, this check fails only when
                        // the content is empty; any non-empty text passes whatever its length.
                        if (it.content.isEmpty()
                                && it.content.length != 11) {
                            toastShort(it.errorTips)
                            // This returns from onSecondOptionsClicked itself, because forEach is
                            // inline, so no request is sent after the first failing row.
                            return
                        }
                    }
                    is SelectorData -> {
                        if (it.data == null) {
                            toastShort(it.errorTips)
                            return
                        }
                    }
                    is SimpleTextData -> {
                        // Rows with id 22 are department rows; every other SimpleTextData is
                        // assumed to hold a ClassInfo, and a different payload type throws.
                        if (it.mId == 22L) {
                            dids.add((it.data as Department).id)
                        } else {
                            cids.add((it.data as ClassInfo).cid)
                        }
                    }
                }
            }
            // The sex row contributes its display text here, not the reversed index saved in its
            // data.
            GlobalApiHolder.globalApi.addTeacher(
                    AddTeacherRequest(
                            cids,
                            dids,
                            (items[0] as EditableData).content,
                            (items[2] as EditableData).content,
                            (items[1] as SelectorData).content
                    )
            )
                    .compose(applyLife())
                    .subscribe(SimpleSubscriber<Response<AddUserResponse>>(context, {
                        // Success sets RESULT_OK so the screen that started this one can refresh,
                        // then leaves through the back action.
                        activity!!.setResult(Activity.RESULT_OK)
                        activity!!.onBackPressed()
                    }, {
                        ToastUtils.showToast(it.message)
                    }))
        } else {
            // The screen closes only when checkAndSubmit returns true; a failed check keeps the
            // user on the form with the toast shown.
            if (checkAndSubmit(this, mAdapter, mViewModel)) activity?.onBackPressed()
        }
    }

    companion object {
        //修改或增加; false when a required row is empty and nothing was sent
        fun checkAndSubmit(fragment: androidx.fragment.app.Fragment, userAdapter: UserAdapter, viewModel: TeachersViewModel, edit: Boolean = false, teacherId: Long = 0): Boolean {
            val items = userAdapter.getEditableItemList()
            val cids = ArrayList<Long>()
            val dids = ArrayList<Long>()
            // A row order that mixes types differently from index 0, 1, 2 breaks the casts below
            // with ClassCastException.
            items.forEach {
                when (it) {
                    is EditableData -> {
                        if (it.content.isEmpty()
                                && it.content.length != 11) {
                            fragment.toastShort(it.errorTips)
                            return false
                        }
                    }
                    is SelectorData -> {
                        if (it.data == null) {
                            fragment.toastShort(it.errorTips)
                            return false
                        }
                    }
                    is SimpleTextData -> {
                        if (it.mId == 22L) {
                            dids.add((it.data as Department).id)
                        } else {
                            cids.add((it.data as ClassInfo).cid)
                        }
                    }
                }
            }
            // Editing passes teacherId and the selector's Int data (0 or 1 from the picker), while
            // adding passes the selector's display text, so both forms need the selector set.
            if (edit) {
                //修改
                viewModel.editTeacher(
                        cids,
                        dids,
                        teacherId,
                        (items[0] as EditableData).content,
                        (items[1] as SelectorData).data as Int,
                        (items[2] as EditableData).content
                )
            } else {
                //创建
                viewModel.addTeacher(
                        cids,
                        dids,
                        (items[0] as EditableData).content,
                        (items[2] as EditableData).content,
                        (items[1] as SelectorData).content
                )
            }
            // True means only that a request was started, not that it succeeded; failures arrive
            // through the view model's failure stream.
            return true
        }
    }
}
