/*
 * Builds a new group chat from picked members and creates it on the server. currentUserList feeds
 * the 5-column grid and holds the real members followed by placeholder entries of type -1 (add)
 * and -2 (delete). noBtnList holds only the real members and is what gets counted and submitted.
 * The add and delete screens return member lists, and both lists are then rebuilt so the
 * placeholders always stay at the end. For example, picking 3 users gives [u1, u2, u3, -1, -2] and
 * the header "群成员(3)".
 */
package com.welverio.smartcampus.contacts.feature.group_2_0

import android.app.Activity
import android.os.Bundle
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.wellarel.code.base.BaseActivity
import com.wellarel.code.router.RouterHelper
import com.wellarel.code.utils.ToastUtils
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.feature.contacts.response.IMUser
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.request.CreateGroupRequest

import kotlinx.android.synthetic.main.activity_create_group.*

class CreateGroupActivity : BaseActivity() {

    private lateinit var adapter: BaseQuickAdapter<IMUser, BaseViewHolder>

    private val currentUserList = arrayListOf<IMUser>() //当前需要展示的成员列表
    val noBtnList = arrayListOf<IMUser>() //不包括增加和删除按钮的成员列表

    private var titleTv: TextView? = null
    private var leftBtn: TextView? = null
    private var rightBtn: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_group)

        initTitleBar()
        initAdapter()
        // With no members yet, only the add placeholder is shown. The delete placeholder is added
        // only once members exist.
        addBtnOrDeleteBtn(-1)
        setAdapterData()
    }

    private fun initTitleBar() {
        titleTv = findViewById(com.wellarel.scdk.R.id.titleTv)
        leftBtn = findViewById(R.id.leftBtn)
        rightBtn = findViewById(R.id.rightBtn)

        titleTv?.text = "发起群聊"
        rightBtn?.text = "完成"
        rightBtn?.setTextColor(resources.getColor(R.color._33))

        leftBtn?.setOnClickListener {
            finish()
        }

        rightBtn?.setOnClickListener {
            val groupName = groupNameEdt.text.toString()
            if (groupName.isEmpty()) {
                ToastUtils.showToast("请输入群聊名称")
                return@setOnClickListener
            }
            val listInserIds = arrayListOf<String>()//群成员IM ID列表
            val listAvatarUrls = arrayListOf<String>()//群成员头像列表
            // A missing imId or avatarUrl becomes "", so both lists have the same length and index
            // i of each refers to the same member.
            noBtnList.forEach {
                listInserIds.add(it.imId ?: "")
                listAvatarUrls.add(it.avatarUrl ?: "")
            }
            // This is true only when noBtnList is empty, because every member adds one id.
            if (listInserIds.isEmpty()) {
                ToastUtils.showToast("未选择成员")
                return@setOnClickListener
            }

            // The invite text combines the logged-in username with a fixed phrase. The group name
            // comes from the input field, and the other arguments are passed as given.
            val request = CreateGroupRequest(
                    "", "", 0, listInserIds,
                    "${LoginUser.getUsername()}邀请您加入群聊", groupName, 2, listAvatarUrls
            )
            // On success the result is RESULT_OK with no data, and the screen closes. On failure
            // the error message is shown and the screen stays open.
            GlobalApiHolder.newApi.createGroup(request)
                    .compose(applyLife())
                    .subscribe(
                            SimpleSubscriber(this,
                                    {
                                        setResult(Activity.RESULT_OK)
                                        onBackPressed()
                                    }, {
                                ToastUtils.showToast(it.message)
                            })
                    )
        }
    }

    private fun initAdapter() {
        adapter = GroupUserAdapter(
                this, R.layout.item_group_user)
        rvCreateGroup.layoutManager = GridLayoutManager(this, 5, RecyclerView.VERTICAL, false)
        rvCreateGroup.adapter = adapter
    }

    /**
     * 增加组成员
     */
    fun addGroupMembers() {
        val bundle = Bundle()
        bundle.putBoolean("is_create_group", true)
        // The current real members are passed to the picker under "is_select_user".
        bundle.putParcelableArrayList("is_select_user", noBtnList)
        RouterHelper.startActivityForResult(this, GroupMemberListActivity::class.java, { data, status ->
            if (status) {
                // 移除增加或删除按钮
                currentUserList.find { it.type == -1 }?.let { currentUserList.remove(it) }
                // Both placeholders are removed before appending, so the new users land before the
                // buttons rather than after them.
                currentUserList.find { it.type == -2 }?.let { currentUserList.remove(it) }

                // 添加选择的用户
                val selectedUsers = data.getParcelableArrayListExtra<IMUser>("group_member") as List<IMUser>
                // The users are appended as returned, with no check against members already in the
                // lists.
                currentUserList.addAll(selectedUsers)
                noBtnList.addAll(selectedUsers)

                // 重新添加按钮
                addBtnOrDeleteBtn(-1)
                addBtnOrDeleteBtn(-2)

                setAdapterData()
            }
        }, bundle)
    }

    /**
     * 删除组成员
     */
    fun deleteGroupMembers() {
        val bundle = Bundle()
        bundle.putParcelableArrayList("group_member", noBtnList)
        bundle.putBoolean("is_create_group", true)
        RouterHelper.startActivityForResult(this, GroupMemberDeleteActivity::class.java, { data, status ->
            if (status) {
                // The delete screen returns the members that remain, so both lists are rebuilt
                // from that result instead of having entries removed.
                currentUserList.clear()
                noBtnList.clear()

                // 重新添加选择的用户
                val selectedUsers = data.getParcelableArrayListExtra<IMUser>("group_member") as List<IMUser>?
                if (selectedUsers.isNullOrEmpty()) {
                    // When no members remain, the grid goes back to the starting state: only the
                    // add placeholder and a count of 0.
                    addBtnOrDeleteBtn(-1)
                    setAdapterData()
                    return@startActivityForResult
                }
                currentUserList.addAll(selectedUsers)
                noBtnList.addAll(selectedUsers)

                // 重新添加按钮
                addBtnOrDeleteBtn(-1)
                addBtnOrDeleteBtn(-2)
                setAdapterData()
            }
        }, bundle)
    }

    private fun addBtnOrDeleteBtn(type: Int) {
        // A placeholder member whose type tells GroupUserAdapter to draw and handle it as the add
        // (-1) or delete (-2) button.
        currentUserList.add(IMUser(null, null, "", 0L, type))
    }

    private fun setAdapterData() {
        // The adapter is given currentUserList itself, so it shows the placeholders. The header
        // counts noBtnList, so the buttons are left out of the number.
        adapter.setNewData(currentUserList)
        groupNum.text = "群成员(${noBtnList.size})"
    }
}
