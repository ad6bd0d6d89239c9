/*
 * Shows one parent's details as a list of MultiItem rows, either read-only or as an edit page,
 * chosen by the fragment arguments. The arguments are read in onCreate. initViewModel then binds
 * to a FamilyViewModel whose user-detail LiveData feeds handleUserDetail, which maps the detail
 * through DataEngine and refreshes the list. fetchData reuses the cached value when it belongs to
 * this parent and otherwise asks the view model to load it. Row clicks delete the parent, open
 * AddChildFragment or start a chat, depending on the mode and the row type.
 */
package com.welverio.smartcampus.contacts.feature.students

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
import com.welverio.smartcampus.common.base.old.BaseListFragment
import com.welverio.smartcampus.common.base.old.DetailResult
import com.welverio.smartcampus.common.extensions.empty
import com.welverio.smartcampus.common.feature.contacts.response.UserDetail
import com.welverio.smartcampus.common.utils.DeviceUtil
import com.welverio.smartcampus.common.utils.UserPowerUtil
import com.welverio.smartcampus.contacts.data.DataEngine
import com.welverio.smartcampus.contacts.feature.ViewModelFactory
import com.welverio.smartcampus.contacts.feature.adapter.ActionData
import com.welverio.smartcampus.contacts.feature.adapter.ClickableData
import com.welverio.smartcampus.contacts.feature.teachers.teacher.UserAdapter
import com.welverio.smartcampus.contacts.im.ImHelper

import unnamed.addDefaultDivider
import unnamed.observe

class ParentDetailFragment : BaseListFragment<MultiItem>() {
  companion object {
    /**
     * Stores the ids and mode flags as arguments so they are restored with the fragment; imId may
     * be null.
     */
    fun create(parentId: Long, classId: Long, imId: String? = null, edit: Boolean = false, editable: Boolean = true): ParentDetailFragment {
      return ParentDetailFragment().apply {
        arguments = Bundle().apply {
          putLong("parent_id", parentId)
          putLong("class_id", classId)
          putString("im_id", imId)
          putBoolean("for_edit", edit)
          putBoolean("editable", editable)
        }
      }
    }
  }

  override fun title(): String = if (mEdit) "编辑" else "详细资料"
  override fun menuTitle() = ""
  private lateinit var mViewModel: FamilyViewModel
  private lateinit var mLiveData: MutableLiveData<DetailResult<UserDetail>>

  private var mParentId: Long = 0L
  private var mClassId: Long = 0L
  private var mImId: String = String.empty()
  private var mEdit: Boolean = false
  private var mEditable: Boolean = true

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    arguments?.apply {
      mParentId = getLong("parent_id")
      mClassId = getLong("class_id")
      mImId = getString("im_id") ?: String.empty()
      mEdit = getBoolean("for_edit")
      // When arguments exist, a missing key reads as 0, null or false, so editable then becomes
      // false rather than the field's default of true.
      mEditable = getBoolean("editable")
    }
  }

  override fun initViewModel() {
    // The view model is scoped to the activity, so the detail page and the edit page pushed onto
    // the same activity share one mUserDetail LiveData.
    ViewModelProviders.of(activity!!, ViewModelFactory.get(requireContext())).get(FamilyViewModel::class.java).also { viewModel ->
      observe(viewModel.failure, ::handleFailure)
      mLiveData = viewModel.mUserDetail
      observe(mLiveData) { handleUserDetail(it) }
      mViewModel = viewModel
    }
  }

  /**
   * Returns true only when the result has this parent's id and a non-null detail. Because the
   * LiveData is shared, results for other ids are ignored, and false tells fetchData to load.
   */
  private fun handleUserDetail(detailResult: DetailResult<UserDetail>?): Boolean {
    detailResult?.let { result ->
      if (result.id == mParentId) {
        result.detail?.let { detail ->
          refreshRecyclerView(mapData(detail))
          return true
        }
      }
    }
    return false
  }

  override fun initAdapter(recyclerView: RecyclerView): BaseQuickAdapter<MultiItem, BaseViewHolder> {
    val adapter = UserAdapter().apply {
      if (mEdit) {
        // In edit mode an ActionData row deletes the parent and a ClickableData row opens the
        // add-child page.
        setOnItemClickListener { adapter, _, position ->
          when (adapter.getItem(position)) {
            is ActionData -> {
              mViewModel.deleteParent(mParentId, mClassId)
              // Leave both the edit page and the detail page behind it
              baseActivity.pop(2)
            }
            is ClickableData -> {
              compatActivity?.addCompatFragment(AddChildFragment.create(mParentId, mClassId))
            }
          }
        }
      } else {
        // In view mode only ActionData reacts, which here is the send-message row that mapData
        // adds; it opens a one-to-one IM session with mImId.
        setOnItemClickListener { adapter, _, position ->
          when (adapter.getItem(position)) {
            is ActionData -> {
              ImHelper.startP2pSession(requireContext(), mImId)
            }
          }
        }
      }
    }
    adapter.bindToRecyclerView(recyclerView)
    recyclerView.layoutManager = LinearLayoutManager(context)
    recyclerView.adapter = adapter
    recyclerView.addItemDecoration(OffsetDecoration())
    recyclerView.addDefaultDivider(false)
    return adapter
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Only editable pages get the options menu whose second item opens the edit page.
    if (mEditable) {
      hasOptionMenu(true)
    }
    fetchData(false)
  }

  override fun onSecondOptionsClicked() {
    super.onSecondOptionsClicked()
    // The pushed copy has edit set, editable left at true and no imId, so the edit page never
    // shows the message row.
    if (!mEdit) {
      baseActivity.pushFragment(create(mParentId, mClassId, edit = true))
    }
  }

  override fun fetchData(forceRefresh: Boolean) {
    if (!forceRefresh) {
      // Unless forced, cached data is reused. For example, on returning from the edit page with a
      // LiveData value whose id equals mParentId, the list is refreshed without calling
      // loadParentDetail.
      if (handleUserDetail(mLiveData.value)) return
    }
    mViewModel.loadParentDetail(mParentId)
  }

  private fun mapData(userDetail: UserDetail): MutableList<MultiItem> {
    // Edit mode uses its own row mapping and never gets the message button.
    if (mEdit) {
      return DataEngine.mapParentDetailForEdit(userDetail).toMutableList()
    }
    val result = DataEngine.mapParentDetail(userDetail).toMutableList()
    // Offer a "send message" button when the parent has an IM account and the user is allowed to chat
    if (mImId.isNotEmpty() && UserPowerUtil.hasPower("1", "3")) {
      // The Rect holds 40 dp on the left and right, 60 dp on top and 0 on the bottom, in pixels.
      val padding = DeviceUtil.dp2px(40)
      val margin = DeviceUtil.dp2px(60)
      result.add(ActionData(0L, "发消息", ContextCompat.getColor(requireContext(), R.color.white), R.drawable.common_bg_button, Rect(padding, margin, padding, 0)))
    }
    return result
  }
}
