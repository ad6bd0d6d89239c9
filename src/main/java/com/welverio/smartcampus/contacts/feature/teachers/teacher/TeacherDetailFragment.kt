/*
 * Shows one teacher's details as a list, either read-only or for editing, depending on the
 * arguments passed to create. onCreate reads those arguments, and initViewModel then observes the
 * user live data for mUserId from a view model shared across the activity; each update is turned
 * into rows by mapData. In view mode the only click action is the message row, which opens a chat.
 * In edit mode rows open a sex picker, a class-selection fragment or a department activity, whose
 * result arrives in onActivityResult. The second options button opens an edit copy of this
 * fragment, or submits the edits when already in edit mode.
 */
package com.welverio.smartcampus.contacts.feature.teachers.teacher

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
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
import com.welverio.smartcampus.common.extensions.empty
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.feature.contacts.response.Department
import com.welverio.smartcampus.common.feature.contacts.response.UserDetail
import com.welverio.smartcampus.common.utils.DeviceUtil
import com.welverio.smartcampus.common.utils.PickerUtils
import com.welverio.smartcampus.contacts.data.DataEngine
import com.welverio.smartcampus.contacts.data.SimpleDepartment
import com.welverio.smartcampus.contacts.feature.ViewModelFactory
import com.welverio.smartcampus.contacts.feature.adapter.ActionData
import com.welverio.smartcampus.contacts.feature.adapter.ClickableData
import com.welverio.smartcampus.contacts.feature.teachers.SelectClassFragment
import com.welverio.smartcampus.contacts.feature.teachers.TeachersViewModel
import com.welverio.smartcampus.contacts.feature.teachers.department.SelectDepartmentActivity
import com.welverio.smartcampus.contacts.im.ImHelper

import unnamed.addDefaultDivider
import unnamed.observe

class TeacherDetailFragment : BaseListFragment<MultiItem>() {

    /**
     * Obtained with the activity as scope, so other fragments in the same activity that request
     * TeachersViewModel share this instance and its live data.
     */
    private lateinit var mViewModel: TeachersViewModel
    /**
     * Kept so that loadCacheData can read whatever detail the view model already holds before any
     * new load.
     */
    private lateinit var mTeacherLiveData: MutableLiveData<DetailResult<UserDetail>>

    private var mUserId: Long = 0
    /**
     * When empty, mapData adds no message row, so view mode then has nothing that reacts to
     * clicks.
     */
    private var mImId: String = String.empty()
    /**
     * Chooses the row mapping, the click handling, the title and what the second options button
     * does.
     */
    private var mEdit = false
    /**
     * Together with the login permission, decides whether the options menu is shown at all.
     */
    private var mEditable = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val args = arguments
        if (args != null) {
            // Bundle getters return 0 or false for absent keys, but create always writes all four
            // keys.
            mUserId = args.getLong("user_id")
            mEdit = args.getBoolean("for_edit")
            mImId = args.getString("im_id") ?: String.empty()
            mEditable = args.getBoolean("editable")
        }
    }

    override fun initViewModel() {
        mViewModel =
            ViewModelFactory.get(requireContext()).let {
                // The non-null assertion throws if the fragment is not attached to an activity at
                // this point.
                ViewModelProviders.of(activity!!, it).get(TeachersViewModel::class.java)
            }

        observe(mViewModel.failure, ::handleFailure)

        // Depends on onCreate having already set mUserId; otherwise the live data for user 0 would
        // be observed.
        mTeacherLiveData = mViewModel.getUserLiveData(mUserId)
        observe(mTeacherLiveData, ::handleTeacherDetails)
    }

    private fun handleTeacherDetails(detailResult: DetailResult<UserDetail>?) {
        if (detailResult == null) return
        val detail = detailResult.detail ?: return
        // Because the view model is shared, details for another user can arrive here; for example,
        // this fragment for user 7 drops a detail for user 9.
        if (detail.userId == null || detail.userId != mUserId) {
            return
        }
        refreshRecyclerView(mapData(detail))
    }

    override fun initAdapter(recyclerView: RecyclerView): BaseQuickAdapter<MultiItem, BaseViewHolder> =
        UserAdapter().apply {
            if (mEdit) {
                onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                    val item = adapter.getItem(position)
                    clickItem(item, adapter, position)
                }
            } else {
                onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                    val item = adapter.getItem(position)
                    if (item is ActionData) {
                        // The message row only exists when mImId is non-empty, so the chat is
                        // never opened with an empty id from this path.
                        ImHelper.startP2pSession(requireContext(), mImId)
                    }
                }
            }
            bindToRecyclerView(recyclerView)
            recyclerView.layoutManager = LinearLayoutManager(context)
            recyclerView.adapter = this
            recyclerView.addItemDecoration(OffsetDecoration())
            // The divider and offset decoration are added each time initAdapter runs.
            recyclerView.addDefaultDivider(false)
        }

    private fun clickItem(data: Any?, adapter: BaseQuickAdapter<*, *>, position: Int) {
        if (data is SelectorData) {
            val items = DataEngine.sexList()
            PickerUtils.showPicker(context, items) { index, picked ->
                data.data = 1 - index
                data.content = picked
                adapter.notifyItemChanged(position)
            }
        } else if (data is ActionData) {
            // The delete request is sent, and then the fragment leaves right away without waiting
            // for a result.
            mViewModel.deleteTeacher(mUserId)
            baseActivity.pop(2)
        } else if (data is ClickableData) {
            // Only the row whose id is 100 opens class selection. Every other clickable row opens
            // the department picker.
            if (data.mId == 100L) {
                val fragment = SelectClassFragment()
                fragment.setOnSelectedListener {
                    (adapter as UserAdapter).addClass(it)
                }
                baseActivity.pushFragment(fragment)
            } else {
                val intent = Intent(context, SelectDepartmentActivity::class.java)
                startActivityForResult(intent, REQUEST_CODE)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // A missing intent or extra leaves the department id at 0.
            val departmentId = data?.getLongExtra("key_teacher_department_id", 0L) ?: 0L
            mViewModel.setTeacherDepartmentId(departmentId)
            val departmentList = data?.getParcelableArrayListExtra<SimpleDepartment>("department_list")
            if (departmentList != null) {
                (mAdapter as UserAdapter).addDepartment(departmentList.map { simpleDepartment ->
                    Department(simpleDepartment.id, simpleDepartment.name, 0, 0)
                })
            }
        }
    }

    override fun fetchData(forceRefresh: Boolean) {
        if (forceRefresh) {
            mViewModel.loadTeacherDetail(mUserId)
        } else {
            // If setNewData rejects the cached rows, the detail is loaded through the view model
            // instead.
            val res = setNewData(loadCacheData())
            if (!res) {
                mViewModel.loadTeacherDetail(mUserId)
            }
        }
    }

    private fun loadCacheData(): List<MultiItem>? =
        mapCacheDetailToList(mTeacherLiveData) { list, detail -> list.addAll(mapData(detail)) }

    private fun mapData(detail: UserDetail) =
        if (mEdit) {
            DataEngine.mapTeacherDetailForEdit(detail)
        } else {
            // Copied to a mutable list so that the message row can be added after the detail rows.
            val list = DataEngine.mapTeacherDetail(detail).toMutableList()
            if (mImId.isNotEmpty()) {
                val left = DeviceUtil.dp2px(40)
                val bottom = DeviceUtil.dp2px(60)
                list.add(
                    ActionData(
                        0, "发消息", ContextCompat.getColor(requireContext(), R.color.white),
                        R.drawable.common_bg_button,
                        Rect(left, bottom, left, 0)
                    )
                )
            }
            list
        }

    override fun title() = if (mEdit) "编辑" else "详细资料"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The menu needs both the edit permission and the editable flag; create sets that flag to
        // true by default.
        if (LoginUser.hasEditTeacherContactsPermission() && mEditable) {
            hasOptionMenu(true)
        }

        // A non-forced fetch, so an existing cached detail is shown before any network load.
        fetchData(false)
    }

    override fun menuTitle() = ""

    override fun onSecondOptionsClicked() {
        super.onSecondOptionsClicked()
        if (mEdit) {
            val adapter = mAdapter as UserAdapter
            // The screen closes only when checkAndSubmit returns true; otherwise the user stays on
            // the edit form.
            if (AddTeacherFragment.checkAndSubmit(this, adapter, mViewModel, true, mUserId)) activity?.onBackPressed()
        } else {
            // Opens a new instance of this fragment for the same user in edit mode, leaving this
            // view-mode screen under it on the stack.
            baseActivity.pushFragment(create(mUserId, mImId, true))
        }
    }

    companion object {

        /**
         * Used to pick the department result out of onActivityResult.
         */
        private const val REQUEST_CODE = 23325
        /**
         * Puts every argument into the bundle that onCreate later reads, so a new fragment should
         * be built with this method.
         */
        fun create(
            userId: Long,
            imId: String,
            edit: Boolean = false,
            editable: Boolean = true
        ) =
            TeacherDetailFragment().apply {
                val args = Bundle().apply {
                    putLong("user_id", userId)
                    putBoolean("for_edit", edit)
                    putString("im_id", imId)
                    putBoolean("editable", editable)
                }
                arguments = args
            }
    }
}
