/*
 * Collects a group name and a set of members, then asks an activity-scoped view model to create a
 * group chat. Tapping the add icon opens the member picker for a result. The picked users go to
 * the view model through setSelectedUsers, and the mSelectedUsers observer merges them into the
 * adapter's horizontal list and refreshes the member count label. On confirm, the name and member
 * IM ids are checked, createGroup is called, and the screen is popped without waiting for the
 * outcome.
 */
package com.welverio.smartcampus.contacts.feature.groups

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.wellarel.code.router.RouterHelper
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.adapter.CommItemDecoration
import com.welverio.smartcampus.common.base.old.BaseFragment
import com.welverio.smartcampus.common.extensions.empty
import com.welverio.smartcampus.common.feature.contacts.response.IMUser
import com.welverio.smartcampus.contacts.feature.ViewModelFactory
import com.welverio.smartcampus.contacts.feature.group_2_0.GroupMemberListActivity

import unnamed.loadImage
import unnamed.observe
import unnamed.toastShort

class CreateGroupFragment: BaseFragment() {

    /**
     * Bound in onCreate to the host activity's scope, before any view exists.
     */
    private lateinit var mViewModel: GroupViewModel
    /**
     * Assigned in initAdapter during onViewCreated. The mSelectedUsers observer reads it, so it
     * must be initialized before that observer delivers a value.
     */
    private lateinit var mAdapter: BaseQuickAdapter<IMUser, BaseViewHolder>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViewModel()
    }

    private fun initViewModel() {
        mViewModel = ViewModelProviders.of(
            activity!!,
            ViewModelFactory.get(requireContext())
        )[GroupViewModel::class.java]

        observe(mViewModel.failure, ::handleFailure)

        observe(mViewModel.mSelectedUsers) {
            it?.let { users ->
                val set = mAdapter.data.toHashSet()
                set.addAll(users)
                mAdapter.replaceData(set)
                requireView().findViewById<TextView>(R.id.tipsTv).text = "群成员(${mAdapter.data.size})"
                // Empties the delivered list in place, so if the same value is delivered again,
                // nothing is added twice.
                users.clear()
            }
        }
    }

    override fun title(): String {
        return "创建群聊"
    }

    override fun onCreateView(inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_create_group, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.addIv).setOnClickListener {
            addGroupMembers()
        }
        initAdapter(requireView().findViewById(R.id.membersRv))
        requireView().findViewById<Button>(R.id.confirmBtn).setOnClickListener {
            val groupName = requireView().findViewById<EditText>(R.id.groupNameEdt).text.toString()
            if (groupName.isEmpty()) {
                toastShort("请输入群聊名")
                return@setOnClickListener
            }
            // Rows whose userId is 0 are excluded. A null imId becomes an empty string rather than
            // dropping the member.
            val imIds = mAdapter.data.filter { it.userId != 0L }.map { it.imId ?: String.empty() }
            if(imIds.isEmpty()) {
                toastShort("未选择成员")
                return@setOnClickListener
            }
            mViewModel.createGroup(imIds, groupName)
            // The screen is popped right after requesting creation, so this fragment does not
            // display the result.
            activity?.onBackPressed()
        }
    }

    private fun initAdapter(recyclerView: RecyclerView) {
        mAdapter = object: BaseQuickAdapter<IMUser, BaseViewHolder>(R.layout.item_group_user) {
            override fun convert(helper: BaseViewHolder, item: IMUser) {
                helper.loadImage(R.id.headerIv, item.avatarUrl)
                    .setText(com.netease.nim.uikit.R.id.usernameTv, item.name)
            }
        }
        // Members scroll sideways, with 8 units of spacing between items.
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        recyclerView.adapter = mAdapter
        recyclerView.addItemDecoration(CommItemDecoration.createHorizontal(8))
    }

    private fun addGroupMembers() {
        val bundle = Bundle()
        bundle.putBoolean("is_create_group", true)
        // The picker receives is_create_group set to true.
        RouterHelper.startActivityForResult(requireActivity(), GroupMemberListActivity::class.java, { intent, ok ->
            if (ok) {
                // When ok is true, a result intent carrying the "group_member" list is required.
                val addUsers = intent!!.getParcelableArrayListExtra<IMUser>("group_member")
                mViewModel.setSelectedUsers(addUsers)
            }
        }, bundle)
    }

}
