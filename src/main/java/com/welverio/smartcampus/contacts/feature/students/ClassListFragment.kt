/*
 * Shows the class list for browsing students and parents, or for managing them when the fragment
 * is created with the edit flag. The rows come from the class-list LiveData of a FamilyViewModel
 * shared at activity scope. fetchData reuses the cached value and asks the view model to load only
 * when nothing is cached or a refresh is forced. Clicks push further fragments into the host
 * activity.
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
import com.welverio.smartcampus.common.base.adapter.ActionData
import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.welverio.smartcampus.common.base.old.BaseListFragment
import com.welverio.smartcampus.common.base.old.ListResult
import com.welverio.smartcampus.common.data.ClassInfo
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.utils.UserPowerUtil
import com.welverio.smartcampus.contacts.feature.ViewModelFactory
import unnamed.addVerticalDivider
import unnamed.autoSetHeadSpaceDivider
import unnamed.observe

/**
 * 班级/家长 列表
 */
class ClassListFragment : BaseListFragment<MultiItem>() {
  private var mEdit = false
  private lateinit var mViewModel: FamilyViewModel

  override fun title(): String = if (mEdit) "学生及家长管理" else "学生及家长"

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    arguments?.let {
      mEdit = it.getBoolean("for_edit")
    }
  }

  override fun initViewModel() {
    // Scoping the view model to the activity lets the browse and edit instances share one cached
    // list. An unattached fragment throws here.
    mViewModel = ViewModelProviders.of(
        activity ?: throw NullPointerException()
    , ViewModelFactory.get(requireContext())).get(FamilyViewModel::class.java)
        .apply {
      observe(failure, ::handleFailure)
      // mLiveData is lateinit, so it must be assigned here before fetchData reads it.
      mLiveData = mClassList
      observe(mLiveData, ::handleClassList)
    }
  }

  private lateinit var mLiveData: MutableLiveData<ListResult<MultiItem>>

  private fun handleClassList(result: ListResult<MultiItem>?) {
    handleData(result)
  }

  /**
   * This returns true only when a non-null result reached the list, which tells fetchData to skip
   * loading.
   */
  private fun handleData(result: ListResult<MultiItem>?): Boolean {
    result?.run {
      updateData(this)
      return true
    }
    return false
  }

  override fun initAdapter(recyclerView: RecyclerView): BaseQuickAdapter<MultiItem, BaseViewHolder> {
    return ClassAdapter(mEdit).apply {
      // Only ClassInfo and ActionData rows respond to clicks, and all other items are ignored.
      setOnItemClickListener { adapter, _, position ->
        (adapter.getItem(position)).let {
          when (it) {
            is ClassInfo -> {
              clickClass(it)
            }
            is ActionData -> {
              toAddClass()
            }
          }
        }
      }

      bindToRecyclerView(recyclerView)
      recyclerView.layoutManager = LinearLayoutManager(context)
      recyclerView.adapter = this
      recyclerView.autoSetHeadSpaceDivider()
      recyclerView.addVerticalDivider()
    }
  }

  private fun clickClass(data: ClassInfo) {
    // Edit mode opens the class editor by id. Otherwise the member list receives both the id and
    // the name.
    if (mEdit) {
      compatActivity?.addCompatFragment(
          EditClassFragment.create(data.cid)
      )
    } else {
      compatActivity?.addCompatFragment(
          ClassMemberListFragment.create(
              data.cid,
              data.cname
          )
      )
    }
  }

  private fun toAddClass() {
    compatActivity?.addCompatFragment(
        AddClassFragment()
    )
  }

  override fun fetchData(forceRefresh: Boolean) {
    // For example, on first display nothing is cached, handleData returns false and a load starts.
    // On a later display with a cached list, nothing is fetched.
    if (forceRefresh || !handleData(mLiveData.value)) mViewModel.loadClassList()
  }

  override fun onViewCreated(
    view: View,
    savedInstanceState: Bundle?
  ) {
    super.onViewCreated(
        view,
        savedInstanceState
    )
    // The options menu appears only in browse mode and only for users with parent-edit permission.
    // The toolbar action view below is hidden in edit mode.
    if (!mEdit && LoginUser.hasEditParentPermission()) hasOptionMenu(true)
    fetchData(false)
    view.findViewById<View>(R.id.toolbarActionTv).visibility = if (!mEdit) View.VISIBLE else
      View.GONE
  }

  override fun menuTitle(): String {
    return if (UserPowerUtil.hasPower("2", "1")) {
      "管理"
    } else {
      ""
    }
  }

  override fun onSecondOptionsClicked() {
    super.onSecondOptionsClicked()
    // Pushes a new instance of this list in edit mode on top of the current one.
    baseActivity.pushFragment(create(true))
  }

  companion object {
    fun create(edit: Boolean = false) = ClassListFragment().apply {
      arguments = Bundle().apply {
        putBoolean("for_edit", edit)
      }
    }
  }
}
