/*
 * Shows the settings screen for one IM group, with a member grid, the group name, the mute and
 * do-not-disturb switches, clearing chat history, and dismissing or leaving the group. onCreate
 * reads the owner flag, group id and switch states from the arguments. onViewCreated wires the
 * views, and onActivityCreated then builds the adapter, binds the activity-scoped GroupViewModel
 * and loads the detail. Member data comes either from the view model's groupDetail LiveData or
 * from the direct API call in getGroupData, which runs after a child screen returns OK. Both paths
 * update the adapter, mDataList, the title count and the expand row in the same way.
 */
package com.welverio.smartcampus.contacts.feature.groups

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.wellarel.code.model.model.ResultModel
import com.wellarel.code.router.RouterHelper
import com.wellarel.code.utils.ToastUtils
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.base.adapter.GridItemDecoration
import com.welverio.smartcampus.common.base.old.BaseFragment
import com.welverio.smartcampus.common.base.old.DetailResult
import com.welverio.smartcampus.common.event.DeleteGroupEvent
import com.welverio.smartcampus.common.extensions.empty
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.feature.contacts.request.GroupIdRequest
import com.welverio.smartcampus.common.feature.contacts.response.GroupInfo
import com.welverio.smartcampus.common.feature.contacts.response.IMUser
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.ui.dialog.BottomMenuDialog
import com.welverio.smartcampus.common.ui.dialog.BottomMenuItem
import com.welverio.smartcampus.contacts.feature.ViewModelFactory
import com.welverio.smartcampus.contacts.feature.group_2_0.ChangeGroupNameActivity
import com.welverio.smartcampus.contacts.feature.group_2_0.GroupAllMemberActivity
import com.welverio.smartcampus.contacts.feature.group_2_0.GroupMemberDeleteActivity
import com.welverio.smartcampus.contacts.feature.group_2_0.GroupMemberDetailActivity
import com.welverio.smartcampus.contacts.feature.group_2_0.GroupMemberListActivity
import com.welverio.smartcampus.contacts.im.ImHelper
import com.netease.nim.uikit.util.IMGoActivityUtil
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.team.TeamService
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum

import kotlinx.android.synthetic.main.fragment_group_detail.view.*

import org.greenrobot.eventbus.EventBus

import unnamed.gone
import unnamed.loadImage
import unnamed.observe
import unnamed.visible

/**
 * mIsOwner decides which controls appear: owners get dismiss, all-member mute, rename and the
 * add/remove cells, while other members get quit only.
 */
class NewGroupDetailFragment : BaseFragment() {

    /**
     * Holds the last member list that was loaded. It is refilled on every successful load and
     * passed to the delete screen.
     */
    private val mDataList = arrayListOf<IMUser>()

    private lateinit var mViewModel: GroupViewModel
    private lateinit var mLiveData: MutableLiveData<DetailResult<GroupInfo>>
    private lateinit var mAdapter: GroupMemberAdapter

    private var toolbarTitleTv: TextView? = null

    var mIsOwner = false
    private var mMute = false
    private var mQuiet = false
    var mGroupId = String.empty()
    var mOwner = String.empty()
    var mGroupName = String.empty()

    private var mExpand = false

    companion object {
        /**
         * The bundle keys read in onCreate ("group_is_owner", "group_owner", "group_mute",
         * "is_quiet", "group_id", "name") must be put into extras by the caller.
         */
        fun create(extras: Bundle): NewGroupDetailFragment {
            val fragment = NewGroupDetailFragment()
            fragment.arguments = extras
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments every field keeps its default of false or an empty string. Only the
        // name has an explicit fallback to empty when the key is absent.
        arguments?.let {
            mIsOwner = it.getBoolean("group_is_owner")
            mOwner = it.getString("group_owner")
            mMute = it.getBoolean("group_mute")
            mQuiet = it.getBoolean("is_quiet")
            mGroupId = it.getString("group_id")
            mGroupName = it.getString("name") ?: String.empty()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_group_detail, container, false)
    }

    /**
     * initViews and showEditGroupName both go through requireView, so they must run here, after
     * the layout is inflated.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbarTitleTv = view.findViewById(R.id.toolbarTitleTv)
        toolbarTitleTv?.typeface = Typeface.DEFAULT_BOLD
        initViews()
        showEditGroupName()
    }

    private fun initViews() {
        requireView().groupNameTv.text = mGroupName
        // The owner branch sets up dismissing and the all-member mute switch. The other branch
        // sets up quitting and hides the mute row.
        if (mIsOwner) {
            requireView().actionTv.text = "解散群"
            requireView().actionTv.setOnClickListener {
                // The dialog has two items: a prompt at position 0 and a confirm item at position
                // 1. Only position 1 triggers an action.
                BottomMenuDialog(
                    context!!,
                    null,
                    arrayOf(
                        BottomMenuItem("解散后不会通知群聊中的其他成员，是否确认解散" + mGroupName + "群聊", resources.getColor(R.color._66), 14f),
                        BottomMenuItem("确定", Color.RED, 16f)
                    ),
                    { _, position ->
                        if (position == 1) {
                            // DeleteGroupEvent is posted and the activity is finished as soon as
                            // dismissGroup returns, so EventBus subscribers hear of the removal
                            // while the screen closes.
                            ImHelper.dismissGroup(mGroupId)
                            EventBus.getDefault().post(DeleteGroupEvent())
                            activity?.finish()
                        }
                    }
                ).show()
            }
            // The initial switch state comes from the arguments and is set before onCheckChanged
            // is assigned, so setting it here cannot reach ImHelper.
            if (mMute) {
                requireView().bannedBtn.setOn()
            } else {
                requireView().bannedBtn.setOff()
            }
            requireView().bannedBtn.onCheckChanged = { mute ->
                ImHelper.muteGroupMembers(mGroupId, mute)
            }
        } else {
            requireView().actionTv.text = "退出群"
            requireView().muteLl.gone()
            requireView().actionTv.setOnClickListener {
                BottomMenuDialog(
                    context!!,
                    null,
                    arrayOf(
                        BottomMenuItem("退出后不会通知群聊中的其他成员，是否确认退出" + mGroupName + "群聊", resources.getColor(R.color._66), 14f),
                        BottomMenuItem("确定", Color.RED, 16f)
                    ),
                    { _, position ->
                        if (position == 1) {
                            ImHelper.quitGroup(mGroupId)
                            EventBus.getDefault().post(DeleteGroupEvent())
                            activity?.finish()
                        }
                    }
                ).show()
            }
        }

        // Opens the full member list. An OK result re-fetches the group through getGroupData so
        // that the grid reflects any changes.
        requireView().expandTv.setOnClickListener {
            val bundle = Bundle()
            bundle.putBoolean("group_is_owner", mIsOwner)
            bundle.putString("group_id", mGroupId)
            bundle.putString("group_owner", mOwner)
            RouterHelper.startActivityForResult(this, GroupAllMemberActivity::class.java, { _, isOk ->
                if (isOk) {
                    getGroupData()
                }
            }, bundle)
        }

        // Uses the same pattern as the mute switch: the state from "is_quiet" is applied first,
        // then the listener forwards later toggles to ImHelper.muteGroup.
        if (mQuiet) {
            requireView().noDisturbBtn.setOn()
        } else {
            requireView().noDisturbBtn.setOff()
        }
        requireView().noDisturbBtn.onCheckChanged = { mute ->
            ImHelper.muteGroup(mGroupId, mute)
        }

        requireView().clearChatHistoryTv.setOnClickListener {
            BottomMenuDialog(
                context!!,
                null,
                arrayOf(
                    BottomMenuItem("清空后聊天记录将不可恢复，是否确认清除", resources.getColor(R.color._66), 14f),
                    BottomMenuItem("确定", Color.RED, 16f)
                ),
                { _, position ->
                    if (position == 1) {
                        // Runs only when clearing succeeds. It shows a toast, sets the
                        // clear-record flag and sends a local broadcast so that receivers in this
                        // process can drop their displayed history.
                        ImHelper.clearTeamChatHistory(mGroupId) {
                            ToastUtils.showToast("清除成功")
                            IMGoActivityUtil.setClearRecord(true);
                            LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(Intent("com.welverio.smartcampus.CLEAR_CHAT_HISTORY"))
                        }
                    }
                }
            ).show()
        }
    }

    /**
     * This runs after onViewCreated, so the view exists. The adapter must exist before the view
     * model observers fire, because they call mAdapter.setUsers. loadData comes last because it
     * reads mViewModel.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initAdapter()
        initViewModel()
        loadData()
    }

    private fun initAdapter() {
        mAdapter = GroupMemberAdapter()
        // Cells of type -1 open the member list screen and cells of type -2 open the delete
        // screen. Any other cell opens the detail page for that member.
        mAdapter.setOnItemClickListener { adapter, _, position ->
            val imUser = adapter.getItem(position) as IMUser
            if (imUser.type == -1) {
                val bundle = Bundle()
                bundle.putString("group_id", mGroupId)
                bundle.putString("group_owner", mOwner)
                RouterHelper.startActivityForResult(this, GroupMemberListActivity::class.java, { _, isOk ->
                    if (isOk) {
                        getGroupData()
                    }
                }, bundle)
            } else if (imUser.type == -2) {
                val bundle = Bundle()
                // The logged-in user is matched by NIM id and removed from mDataList before the
                // list is passed on, so the delete screen does not offer self-removal. The removal
                // remains until the next load refills mDataList.
                var group_member = mDataList.firstOrNull { LoginUser.getNimId() == it.imId }
                if (group_member != null) {
                    mDataList.remove(group_member)
                }
                bundle.putString("group_id", mGroupId)
                bundle.putString("group_owner", mOwner)
                bundle.putParcelableArrayList("group_member", mDataList)
                RouterHelper.startActivityForResult(this, GroupMemberDeleteActivity::class.java, { _, isOk ->
                    if (isOk) {
                        getGroupData()
                    }
                }, bundle)
            } else {
                val bundle = Bundle()
                bundle.putString("im_id", imUser.imId)
                bundle.putLong("id", imUser.userId)
                RouterHelper.startActivity(this, GroupMemberDetailActivity::class.java, bundle)
            }
        }
        // A grid of 5 columns. An owner sees at most 18 members plus the two button cells, which
        // is 20 cells or four full rows.
        requireView().groupMembersRv.layoutManager = GridLayoutManager(context, 5)
        requireView().groupMembersRv.adapter = mAdapter
        requireView().groupMembersRv.addItemDecoration(GridItemDecoration(5, 20, false))
    }

    private fun initViewModel() {
        val factory = ViewModelFactory.get(requireContext())
        // The view model is scoped to the hosting activity. Its LiveData can therefore already
        // hold a value when loadData runs, and its state outlives this fragment's view.
        mViewModel = ViewModelProviders.of(activity!!, factory).get(GroupViewModel::class.java)
        observe(this, mViewModel.failure, ::handleFailure)
        mLiveData = mViewModel.groupDetail
        observe(this, mLiveData) { handleGroupDetail(it) }
        // When mSelectedUsers emits, the selected users are invited to this group.
        observe(this, mViewModel.mSelectedUsers, ::inviteUsers)
    }

    /**
     * A null or empty list does nothing. A user with a null imId adds an empty string, so the uid
     * list always has one entry per selected user.
     */
    private fun inviteUsers(users: List<IMUser>?) {
        if (users.isNullOrEmpty().not()) {
            val uidLists = arrayListOf<String>()
            users?.forEach {
                uidLists.add(it.imId ?: String.empty())
            }
            mViewModel.inviteToGroup(false, uidLists, mOwner, mGroupId)
        }
    }

    /**
     * Returns true only when the result carries a detail for mGroupId. For example, a cached
     * detail for group "A" while mGroupId is "B" returns false, and loadData then requests "B".
     */
    private fun handleGroupDetail(resultData: DetailResult<GroupInfo>?): Boolean {
        if (resultData != null) {
            val detail = resultData.detail
            if (detail != null && detail.groupId == mGroupId) {

                mAdapter.setUsers(detail.userList, mIsOwner)
                mDataList.clear()
                mDataList.addAll(detail.userList)

                // An empty member list leaves the toolbar title unchanged. Otherwise the title
                // shows the count, e.g. 7 members gives "设置(7)".
                if (detail.userList.isNotEmpty()) {
                    toolbarTitleTv?.text = "设置(" + detail.userList.size + ")"
                }
                showMoreView(detail.userList, mIsOwner)
                return true
            }
        }
        return false
    }

    /**
     * Uses the cached groupDetail value when it matches this group, and only otherwise asks the
     * view model to load.
     */
    private fun loadData() {
        if (!handleGroupDetail(mViewModel.groupDetail.value)) {
            mViewModel.loadGroupDetail(mGroupId)
        }
    }

    /**
     * Fetches the detail straight from the API, bypassing the view model, and repeats the update
     * steps of handleGroupDetail. A response for another group id is ignored, and an error shows
     * its message as a toast.
     */
    fun getGroupData() {
        GlobalApiHolder.globalApi.getGroupDetail(GroupIdRequest(mGroupId))
            .compose(applyLife())
            .subscribe(
                SimpleSubscriber<ResultModel<GroupInfo>>(
                    context,
                    { resultData ->
                        val data = resultData?.data
                        if (data != null && data.groupId == mGroupId) {

                            mAdapter.setUsers(data.userList, mIsOwner)
                            mDataList.clear()
                            mDataList.addAll(data.userList)

                            if (data.userList.isNotEmpty()) {
                                toolbarTitleTv?.text = "设置(" + data.userList.size + ")"
                            }
                            showMoreView(data.userList, mIsOwner)
                        }
                    },
                    {
                        ToastUtils.showToast(it.message)
                    }
                )
            )
    }

    /**
     * The thresholds match GroupMemberAdapter.setUsers. An owner with 19 members sees 18 plus the
     * two buttons, and the expand row appears because 19 > 18. With exactly 18 members every
     * member fits, and the row stays hidden.
     */
    private fun showMoreView(users: List<IMUser>, isOwner: Boolean) {
        if (isOwner) {
            requireView().expandTv.visibility = if (users.size > 18) View.VISIBLE else View.GONE
            requireView().expandLayout.visibility = if (users.size > 18) View.VISIBLE else View.GONE
        } else {
            requireView().expandTv.visibility = if (users.size > 20) View.VISIBLE else View.GONE
            requireView().expandLayout.visibility = if (users.size > 20) View.VISIBLE else View.GONE
        }
    }

    private fun showEditGroupName() {
        if (mIsOwner) {
            requireView().groupNameIc.visible()
            requireView().groupNameTv.setOnClickListener {
                val bundle = Bundle()
                bundle.putString("group_name", mGroupName)
                // ChangeGroupNameActivity returns the new name in the "group_name" extra. The team
                // service is called only when that name differs from the current one.
                RouterHelper.startActivityForResult(this, ChangeGroupNameActivity::class.java, { intent, isOk ->
                    if (isOk) {
                        val groupName = intent.getStringExtra("group_name")
                        if (groupName != mGroupName) {
                            NIMClient.getService(TeamService::class.java)
                                .updateTeam(mGroupId, TeamFieldEnum.Name, groupName)
                                .setCallback(object : RequestCallback<Void> {
                                    // Only a successful update changes mGroupName and the label.
                                    // Both failure callbacks are empty, so a failed rename leaves
                                    // the old name on screen.
                                    override fun onSuccess(param: Void?) {
                                        ToastUtils.showToast("群名修改成功")
                                        // A null result name is stored as an empty string, while
                                        // the label receives it as it came back.
                                        mGroupName = groupName ?: String.empty()
                                        requireView().groupNameTv.text = groupName
                                    }

                                    override fun onFailed(code: Int) {

                                    }

                                    override fun onException(exception: Throwable?) {

                                    }
                                })
                        }
                    }
                }, bundle)
            }
        }
    }

    override fun title(): String {
        return "设置"
    }

    /**
     * Builds a truncated display list, partData, that is capped at 20 cells. For owners the add
     * and remove cells are included in that cap.
     */
    class GroupMemberAdapter :
        BaseQuickAdapter<IMUser, BaseViewHolder>(R.layout.item_group_user) {

        /**
         * Only expandable() compares against this limit.
         */
        private val MAX_COUNT = 20
        private val fullData = arrayListOf<IMUser>()
        private val partData = arrayListOf<IMUser>()

        /**
         * Type -1 shows a plus icon and type -2 a minus icon, both with a blank name. Real members
         * show their avatar and name.
         */
        override fun convert(helper: BaseViewHolder, item: IMUser) {
            if (item.type == -1) {
                helper.setImageResource(R.id.avatarIv, R.mipmap.ic_plus_chat)
                    .setText(R.id.usernameTv, String.empty())
            } else if (item.type == -2) {
                helper.setImageResource(R.id.avatarIv, R.mipmap.ic_minus_chat)
                    .setText(R.id.usernameTv, String.empty())
            } else {
                helper
                    .loadImage(R.id.avatarIv, item.avatarUrl)
                    .setText(R.id.usernameTv, item.name)
            }
        }

        fun expandable(): Boolean {
            return fullData.size > MAX_COUNT
        }

        /**
         * partData is reused across calls and cleared first, so each call rebuilds it from
         * scratch. For example, an owner with 25 users gets users 0–17 plus the add and remove
         * cells, 20 entries in all, and a non-owner with 25 users gets users 0–19.
         */
        fun setUsers(users: List<IMUser>, isOwner: Boolean) {
            partData.clear()

            // Entries of type -1 and -2 are the add and remove member buttons
            if (isOwner) {
                if (users.size >= 18) {
                    // The range 0..17 is inclusive, which is 18 indices. These are always valid
                    // because this branch requires users.size >= 18.
                    for (i in 0..17) {
                        partData.add(users[i])
                    }
                    partData.add(IMUser(null, null, "", 0L, -1))
                    partData.add(IMUser(null, null, "", 0L, -2))

                } else {
                    partData.addAll(users)
                    partData.add(IMUser(null, null, "", 0L, -1))
                    partData.add(IMUser(null, null, "", 0L, -2))
                }

            } else {
                if (users.size >= 20) {
                    for (i in 0..19) {
                        partData.add(users[i])
                    }
                } else {
                    partData.addAll(users)
                }
            }

            setNewData(partData)
        }

        /**
         * Shows the truncated list built by the most recent setUsers call again.
         */
        fun collapse() {
            setNewData(partData)
        }

        fun expand() {
            setNewData(fullData)
        }
    }
}
