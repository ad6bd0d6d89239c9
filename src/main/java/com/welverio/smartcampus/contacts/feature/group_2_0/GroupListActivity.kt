/*
 * Shows the user's group chats in a vertical list and opens a group session when a row is tapped.
 * onCreate sets up the title bar and the adapter, then calls getData, which fetches the groups
 * from the server. getGroupHead fills in each group's avatar from the NIM team service and hands
 * the list to the adapter. getData runs again when group creation reports success and when a
 * DeleteGroupEvent arrives.
 */
package com.welverio.smartcampus.contacts.feature.group_2_0

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import cc.core.ui.widget.RoundImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.wellarel.code.base.BaseActivity
import com.wellarel.code.model.model.ResultModel
import com.wellarel.code.router.RouterHelper
import com.wellarel.code.utils.ToastUtils
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.gone
import com.welverio.smartcampus.common.visible
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.event.DeleteGroupEvent
import com.welverio.smartcampus.common.feature.contacts.response.Group
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.utils.UserPowerUtil
import com.welverio.smartcampus.contacts.im.ImHelper
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.team.TeamService

import kotlinx.android.synthetic.main.activity_group_list.*

import org.greenrobot.eventbus.Subscribe

import unnamed.loadImage

class GroupListActivity : BaseActivity() {

    /**
     * Assigned only in initAdapter, and read by getGroupHead when data arrives, so it must be set
     * before getData's callback runs.
     */
    private lateinit var adapter: BaseQuickAdapter<Group, ViewHolder>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_list)
        initTitleBar()
        // Runs before getData so that the lateinit adapter exists when the response reaches
        // getGroupHead.
        initAdapter()
        getData()
    }

    private fun initTitleBar() {
        // The create-group action is added only if either permission check passes; otherwise the
        // title bar has no right-hand action.
        if (UserPowerUtil.hasCreateGroup("0")
            || UserPowerUtil.hasCreateGroup("1")
        ) {
            titleBar.setRightText("发起群聊")
            titleBar.rightTextClickListener(View.OnClickListener {
                // A successful return from CreateGroupActivity reloads the list so the new group
                // appears.
                RouterHelper.startActivityForResult(this@GroupListActivity, CreateGroupActivity::class.java,
                    { intent, success -> if (success) getData() })
            })
        }
    }

    private fun initAdapter() {
        adapter = object : BaseQuickAdapter<Group, ViewHolder>(R.layout.item_group_list) {
            override fun createBaseViewHolder(root: View): ViewHolder = ViewHolder(root)
            override fun convert(helper: ViewHolder, item: Group?) {
                item?.let {
                    helper.groupName?.text = it.name
                    // Passes the avatar that getGroupHead stored, with the default team avatar
                    // resource as the fallback.
                    helper.groupHead?.run { loadImage(it.groupHead, R.drawable.nim_ic_team_default_avatar) }
                    helper.itemView.setOnClickListener { _ -> ImHelper.startGroupSession(this@GroupListActivity, it.id.toString()) }
                }
            }
        }
        rvGroupList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvGroupList.adapter = adapter
    }

    /**
     * A successful response swaps the list and the empty view depending on the payload; a failure
     * only shows the error message, and the current rows stay as they are.
     */
    fun getData() {
        GlobalApiHolder.newApi.getGroupContactsList()
            .compose(applyLife())
            .subscribe(
                SimpleSubscriber(this, { data: ResultModel<List<Group>> ->
                    data.data?.let {
                        getGroupHead(it)
                        if (it.isEmpty()) {
                            rvGroupList.gone()
                            empty_layout.visible()
                        } else {
                            rvGroupList.visible()
                            empty_layout.gone()
                        }
                    } ?: run {
                        // A null payload is handled like an empty one, but the adapter keeps its
                        // previous rows while the list is hidden.
                        rvGroupList.gone()
                        empty_layout.visible()
                    }
                }, { throwable: Throwable ->
                    ToastUtils.showToast(throwable.message)
                })
            )
    }

    private fun getGroupHead(list: List<Group>) {
        list.forEach { group ->
            group.id?.let {
                // Looks up the team by id with the blocking query; if no team is found, groupHead
                // is set to null.
                val team = NIMClient.getService(TeamService::class.java).queryTeamBlock(it.toLong().toString())
                group.groupHead = team?.icon
            }
        }
        // Replaces every adapter row with the updated list, including an empty one.
        adapter.setNewData(list)
    }

    @Subscribe
    fun onEvent(event: DeleteGroupEvent) {
        // Reloads the list so that a deleted group drops out.
        getData()
    }

    /**
     * Both view lookups are nullable because the root view itself may be null.
     */
    inner class ViewHolder(root: View?) : BaseViewHolder(root) {
        val groupName: TextView? = root?.findViewById(R.id.groupName)
        val groupHead: RoundImageView? = root?.findViewById(R.id.groupHead)
    }
}
