/*
 * Shows every member of one IM group in a five-column grid, loaded with getGroupDetail for the
 * group id taken from the intent. When the user owns the group, two extra entries (type -1 for add
 * and -2 for delete) follow the members. Tapping either one opens a member-picking or
 * member-removal screen for a result. A successful result reloads the list and sets hasNewData,
 * and onBackPressed turns that flag into RESULT_OK for the caller. Tapping a real member opens the
 * teacher or parent detail screen, using the same bundle keys as GoToDetailActivity.
 */
package com.welverio.smartcampus.contacts.feature.group_2_0

import android.app.Activity
import android.os.Bundle
import android.os.Parcelable
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.wellarel.code.base.BaseActivity
import com.wellarel.code.router.RouterHelper
import com.wellarel.code.ui.TitleBar
import com.wellarel.code.utils.ToastUtils
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.extensions.empty
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.feature.attendance.response.TeacherGradeVo
import com.welverio.smartcampus.common.feature.contacts.request.GroupIdRequest
import com.welverio.smartcampus.common.feature.contacts.response.IMUser
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.contacts.TeacherDetailActivity
import com.welverio.smartcampus.contacts.feature.students.ParentDetailActivity
import unnamed.loadImage

class GroupAllMemberActivity : BaseActivity() {
    /**
     * This is assigned in initAdapter and read by getUserData's onNext, so it must be set before
     * any response arrives.
     */
    private lateinit var adapter: BaseQuickAdapter<IMUser, BaseViewHolder>
    /**
     * Holds the list that is displayed: the real members, plus the add and delete entries when the
     * user is the owner.
     */
    private val mDataList: MutableList<IMUser> = mutableListOf()

    /**
     * Holds only the real members and is rebuilt on every load; it is what the delete screen
     * receives.
     */
    val noAddData: MutableList<IMUser> = mutableListOf()
    /**
     * Set when a child screen reports success; onBackPressed reads it to decide the result.
     */
    var hasNewData = false

    var mIsOwner = false
    var mOwner: String? = String.empty()
    var mGroupId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_all_members)
        this.mIsOwner = this.intent.getBooleanExtra("group_is_owner", false)
        this.mOwner = this.intent.getStringExtra("group_owner")
        mGroupId = this.intent.getStringExtra("group_id")
        // The adapter has to exist before the request starts, because onNext calls
        // adapter.setNewData on the lateinit field.
        initAdapter()
        getUserData()
    }

    private fun initAdapter() {
        adapter = object : BaseQuickAdapter<IMUser, BaseViewHolder>(R.layout.item_group_user) {
            override fun convert(helper: BaseViewHolder, item: IMUser?) {
                if (null != item) {
                    // type -1 is the add entry, -2 the delete entry
                    when (item.type) {
                        -1 -> {
                            helper.setImageResource(R.id.headImg, R.mipmap.ic_plus_chat)
                                .setText(com.netease.nim.uikit.R.id.usernameTv, String.empty())
                        }
                        -2 -> {
                            helper.setImageResource(R.id.headImg, R.mipmap.ic_minus_chat)
                                .setText(com.netease.nim.uikit.R.id.usernameTv, String.empty())
                        }
                        else -> {
                            // Only real members show an avatar and a name; the add and delete
                            // entries show just an icon with blank text.
                            helper.loadImage(R.id.headImg, item.avatarUrl)
                                .setText(com.netease.nim.uikit.R.id.usernameTv, item.name)
                        }
                    }

                    helper.itemView.setOnClickListener {
                        if (item.type == -2) {
                            val objs = Bundle()
                            // The current user's own entry is taken out so it is not offered for
                            // removal. This edits noAddData itself, so the entry stays out until
                            // getUserData refills the list.
                            noAddData.firstOrNull { LoginUser.getNimId() == it.imId }?.apply {
                                noAddData.remove(this)
                            }
                            objs.putString("group_id", mGroupId)
                            objs.putString("group_owner", mOwner)
                            // The cast holds because mutableListOf creates a java.util.ArrayList
                            // on the JVM.
                            objs.putParcelableArrayList("group_member", noAddData as java.util.ArrayList<out Parcelable>)
                            // On success the grid is reloaded, and the flag ensures the caller
                            // later learns that membership changed.
                            RouterHelper.startActivityForResult(this@GroupAllMemberActivity, GroupMemberDeleteActivity::class.java, { data, sus ->
                                if (sus) {
                                    getUserData()
                                    hasNewData = true
                                }
                            }, objs)
                        } else if (item.type == -1) {
                            val objs = Bundle()
                            objs.putString("group_id", mGroupId)
                            objs.putString("group_owner", mOwner)
                            RouterHelper.startActivityForResult(this@GroupAllMemberActivity, GroupMemberListActivity::class.java,
                                { data, sus ->
                                    if (sus) {
                                        getUserData()
                                        hasNewData = true
                                    }
                                }, objs)
                        } else {
                            val objs = Bundle()
                            objs.putBoolean("is_group", true)
                            // Teachers get a TeacherGradeVo parcel, while parents get their IM id
                            // and user id, both under is_group = true.
                            if (item.isTeacher()) {
                                val p = TeacherGradeVo(item.avatarUrl, item.userId, item.name, item.imId)
                                objs.putParcelable("model", p)
                                RouterHelper.startActivity(this@GroupAllMemberActivity, TeacherDetailActivity::class.java, objs)
                            } else {
                                objs.putString("im_id", item.imId)
                                objs.putLong("id", item.userId)
                                RouterHelper.startActivity(this@GroupAllMemberActivity, ParentDetailActivity::class.java, objs)
                            }
                        }
                    }
                }
            }
        }
        findViewById<RecyclerView>(R.id.membersRv).apply {
            // With five columns, a group of 12 members plus the owner's two extra entries fills
            // rows of 5, 5 and 4.
            layoutManager = GridLayoutManager(this@GroupAllMemberActivity, 5)
        }
        findViewById<RecyclerView>(R.id.membersRv).apply {
            adapter = this@GroupAllMemberActivity.adapter
        }
    }

    fun getUserData() {
        // A missing group id is sent as an empty string.
        val param = GroupIdRequest(mGroupId ?: "")
        GlobalApiHolder.globalApi.getGroupDetail(param)
            .compose(applyLife())
            .subscribe(SimpleSubscriber(this, onNext = {
                it.data?.run {
                    // A response for any other group id is ignored and leaves the grid as it was.
                    if (this.groupId == mGroupId) {
                        // Both lists are cleared before refilling, so a reload replaces the
                        // contents instead of appending to them.
                        mDataList.clear()
                        noAddData.clear()
                        mDataList.addAll(this.userList)
                        noAddData.addAll(this.userList)

                        if (mIsOwner) {
                            // Appended after the members, so the add and delete entries always sit
                            // at the end of the grid.
                            mDataList.add(IMUser(null, null, "", 0L, -1))
                            mDataList.add(IMUser(null, null, "", 0L, -2))
                        }

                        // The count comes from userList, so the two extra entries are not counted;
                        // an empty list leaves the title unchanged.
                        if (this.userList.isNotEmpty()) {
                            findViewById<TitleBar>(R.id.titleBar).setTitle("群成员(${this.userList.size})")
                        }
                        adapter.setNewData(mDataList)
                    }
                }
            }, onError = {
                ToastUtils.showToast(it.message)
            }))
    }

    override fun onBackPressed() {
        // When nothing changed, no result is set and the caller sees Android's default cancelled
        // result.
        if (hasNewData) {
            setResult(Activity.RESULT_OK)
        }
        super.onBackPressed()
    }

}
