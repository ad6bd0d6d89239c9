/*
 * Provides the screen for adding members to a group chat, with a teacher tab and a parent tab, a
 * search overlay and a horizontal strip of the people picked so far. onCreate reads the intent
 * extras and builds the pager and tabs. It then registers a callback on GroupMemberManager, and
 * loads teachers and then parents into one searchable pool. Picks from the tab fragments, from the
 * search rows and from the strip all edit the same selectedList. After each edit, showTopView
 * redraws the strip and the confirm button and forwards the picks through the companion callbacks.
 * The confirm button either returns the picks to the caller, when a group is being created, or
 * sends an invite request for an existing group.
 */
package com.welverio.smartcampus.contacts.feature.group_2_0

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import cc.core.ui.SelectedTextView
import cc.core.ui.widget.RoundImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.wellarel.code.base.BaseActivity
import com.wellarel.code.model.model.ResultModel
import com.wellarel.code.network.response.Response
import com.wellarel.code.utils.ToastUtils
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.feature.attendance.response.TeacherGradeVo
import com.welverio.smartcampus.common.feature.contacts.request.AddUserInGroupRequest
import com.welverio.smartcampus.common.feature.contacts.response.IMParent
import com.welverio.smartcampus.common.feature.contacts.response.IMUser
import com.welverio.smartcampus.common.feature.contacts.response.TeacherStudentContact
import com.welverio.smartcampus.common.net.api.ContactsListRequest
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.response.GroupUserData
import kotlinx.android.synthetic.main.activity_group_member_list.*
import unnamed.gone
import unnamed.loadImage
import unnamed.visible

/**
 * 类功能描述：群聊添加成员页面
 */

class GroupMemberListActivity : BaseActivity() {
    // 是否为创建群聊
    var isCreateGroup = false
    private var titleTv: TextView? = null
    private var leftBtn: TextView? = null
    private var rightBtn: TextView? = null
    /**
     * Sent as the inviting owner in AddUserInGroupRequest; if it stays null, confirming in invite
     * mode sends nothing.
     */
    private var mOwner: String? = null // 主动添加人
    /**
     * Target group for invites; if it stays null, confirming in invite mode sends nothing.
     */
    private var mGroupId: String? = null // 群ID
    private var mType = 0
    private lateinit var viewPagerAdapter: GMViewPagerAdapter
    private lateinit var topAdapter: BaseQuickAdapter<GroupUserData, BaseViewHolder>
    private var teacherGradeVoList: ArrayList<TeacherGradeVo> = ArrayList()
    private var parentList: List<IMParent> = ArrayList()
    /**
     * Every loaded teacher and parent, wrapped as GroupUserData with type 0 or 1. Only the search
     * text is matched against this pool, and it fills asynchronously, so searching before both
     * loads finish finds fewer people.
     */
    private var userList: ArrayList<GroupUserData> = ArrayList()
    /**
     * Current picks in the order they were made; the search rows, the top strip, the fragment
     * callback and both confirm paths all read or change this list.
     */
    internal var selectedList: ArrayList<GroupUserData> = ArrayList()
    /**
     * Reused and refilled by showTopView on each call. Receivers of the companion callbacks
     * therefore get this same instance every time.
     */
    private val teacherSelectList = ArrayList<TeacherGradeVo?>()
    private val parentSelectList = ArrayList<IMParent?>()
    /**
     * Users already chosen before this screen opened; in create mode, loaded teachers and parents
     * whose IM id matches one of these are left out of userList.
     */
    val isSelectedData = ArrayList<IMUser>() //跳转时已经选中的人


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getData must run after setContentView because it builds the pager and tabs from the
        // inflated synthetic views gmViewPager and gmTabLayout.
        setContentView(R.layout.activity_group_member_list)
        getData()
        initTitleBar()
        setListener()
        initEditText()
        getTeacherData()
        initTopAdapter()
        initSearchAdapter()
    }

    override fun onDestroy() {
        // GroupMemberManager.selectedUserListener lives outside this activity, so it is swapped
        // for a no-op. Otherwise later fragment taps would still reach this destroyed screen's
        // selectedList and views.
        GroupMemberManager.selectedUserListener = { _, _, _ -> }
        super.onDestroy()
    }


    private fun initTitleBar() {
        titleTv = findViewById(com.wellarel.scdk.R.id.titleTv)
        leftBtn = findViewById(R.id.leftBtn)
        rightBtn = findViewById(R.id.rightBtn)
        titleTv?.text = "添加成员"
        leftBtn?.setOnClickListener {
            this.finish()
        }
        rightBtn?.setOnClickListener {
            // The same button serves both modes: in create mode the picks go back to the caller as
            // IMUser objects, otherwise an invite request is sent.
            if (isCreateGroup) addCreateGroupUser() else addUserInGroup()
        }
    }

    private fun getData() {
        mGroupId = intent.getStringExtra("group_id")
        mOwner = intent.getStringExtra("group_owner")
        isCreateGroup = intent.getBooleanExtra("is_create_group", false)
        // An absent extra yields null, and then nothing is added, so isSelectedData simply stays
        // empty.
        intent.getParcelableArrayListExtra<IMUser>("is_select_user")
            ?.also { isSelectedData.addAll(it) }
        initViewPager()
        initTableLayout()
    }

    private fun initTableLayout() {
        gmTabLayout?.setTabIndicatorWidth(20)
        gmTabLayout?.setupWithViewPager(gmViewPager)
        // The loop runs only when the pager has an adapter, giving each tab a custom view titled
        // from getPageTitle.
        gmViewPager.getAdapter()?.also { adapter ->
            val childCount = adapter.count
            for (i in 0 until childCount) {
                gmTabLayout?.getTabAt(0)?.select()
                val tab = gmTabLayout?.getTabAt(i) ?: continue
                val selectedTextView = SelectedTextView(this)
                selectedTextView.setText(adapter.getPageTitle(i))
                // Both sizes are the same 16sp, so switching tabs only changes the text colour.
                // For example, with a scaledDensity of 3 this gives 48 pixels.
                selectedTextView.normalTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16f, resources.getDisplayMetrics());
                selectedTextView.selectedTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16f, resources.getDisplayMetrics());
                selectedTextView.setColors(
                    resources.getColor(R.color.black_trans_30),
                    resources.getColor(R.color.black)
                )
                selectedTextView.animDuration = 100L
                tab.customView = selectedTextView
            }
        }
        gmTabLayout?.tabMode = 1
    }

    private fun initViewPager() {
        val titleList = arrayListOf("教师", "家长")
        viewPagerAdapter = object : GMViewPagerAdapter(
            supportFragmentManager, titleList
        ) {
            override fun getPageTitle(position: Int): CharSequence? {
                return titleList[position]
            }

            // Each page gets its position as the string "sub_data" ("0" or "1"). Page 1 is always
            // a ParentSubListFragment, while any other page uses the class that GMViewPagerAdapter
            // passes in.
            override fun createFragment(clazz: Class<*>, position: Int): Fragment {
                val myBundle = Bundle()
                myBundle.putString("sub_data", position.toString() + "")
                val classType = if (position == 1) ParentSubListFragment::class.java else clazz
                return Fragment.instantiate(
                    this@GroupMemberListActivity,
                    classType.name, myBundle
                )
            }

            // Returning POSITION_NONE makes the pager treat every page as changed whenever the
            // adapter is notified, so pages are rebuilt rather than kept.
            override fun getItemPosition(`object`: Any): Int {
                return POSITION_NONE
            }
        }
        gmViewPager.adapter = viewPagerAdapter
    }

    private fun setListener() {
        // The callback gets a type plus a teacher item and a parent item; type 0 toggles the
        // teacher and type 1 toggles the parent. Any other type changes nothing but still
        // refreshes the strip. Toggling relies on GroupUserData equality, so a second tap on the
        // same person removes the earlier entry.
        GroupMemberManager.selectedUserListener = { type, teacherList, parentList ->
            when (type) {
                0 -> {
                    val selectedData = GroupUserData(teacherList, null, type)
                    if (selectedList?.contains(selectedData) == true) selectedList?.remove(
                        selectedData
                    ) else selectedList?.add(selectedData)
                }

                1 -> {
                    val selectedData = GroupUserData(null, parentList, type)
                    if (selectedList?.contains(selectedData) == true) selectedList?.remove(
                        selectedData
                    ) else selectedList?.add(selectedData)
                }
            }
            showTopView()
        }
    }

    private fun initEditText() {
        searchMemberEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            // 正在修改输入框时
            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            /**输入后处理方法 */
            override fun afterTextChanged(s: Editable?) {
                // Whitespace alone counts as empty and hides the whole search overlay. Otherwise a
                // fresh result list is built on every edit.
                val str = s?.toString()?.trim() ?: ""
                if (TextUtils.isEmpty(str)) {
                    searchLayout.gone()
                } else {
                    searchLayout.visible()
                    val searchList = ArrayList<GroupUserData>()
                    userList?.forEach {
                        // Type 0 entries match on tname and every other type matches on
                        // parentName, using a case-sensitive substring test. For example, typing
                        // "王" keeps "王老师" and drops names without that character.
                        when (it.type) {
                            0 -> {
                                if (it.teacherData?.tname?.contains(str) == true) {
                                    searchList.add(it)
                                }
                            }
                            else -> {
                                if (it.parentData?.parentName?.contains(str) == true) {
                                    searchList.add(it)
                                }
                            }
                        }
                    }
                    // An empty result hides the list and shows the no-result text instead of
                    // leaving an old result list on screen.
                    if (searchList.isEmpty()) {
                        searchRv.gone()
                        searchNoTv.visible()
                    } else {
                        searchRv.visible()
                        searchNoTv.gone()
                        searchAdapter.setNewData(searchList)
                    }
                }
            }
        })
    }

    /**
     * Sends the current picks to the invite endpoint; with nothing picked it only shows a toast.
     */
    private fun addUserInGroup() {
        if (selectedList.isEmpty()) {
            ToastUtils.showToast("请选择成员")
            return
        }
        val userHeadList = ArrayList<String>()
        val userIdList = ArrayList<String>()
        selectedList?.forEach {
            when (it.type) {
                0 -> {
                    val teacher = it.teacherData
                    if (teacher != null) {
                        // Null ids and avatars become empty strings, so userIdList and
                        // userHeadList always have the same length and the same index refers to
                        // the same person. Entries whose teacher or parent data is null are
                        // skipped in both lists.
                        userIdList.add(teacher.accid ?: "")
                        userHeadList.add(teacher.avatar ?: "")
                    }
                }
                1 -> {
                    val parent = it.parentData
                    if (parent != null) {
                        userIdList.add(parent.imId ?: "")
                        userHeadList.add(parent.avatarUrl ?: "")
                    }
                }
            }
        }
        val owner = this.mOwner
        val groupId = mGroupId
        // Both the owner and the group id from the intent are required. If either is missing, the
        // tap does nothing visible.
        if (owner != null && groupId != null) {
            val request = AddUserInGroupRequest(
                0, userIdList, "邀请你加入群", owner, groupId, userHeadList
            )
            setUserData(request)
        }
    }

    private fun setUserData(request: AddUserInGroupRequest) {
        // On success the caller receives RESULT_OK with no data and the screen closes; on failure
        // the error message is toasted and the screen stays open.
        GlobalApiHolder.globalApi.inviteToGroup(request).compose(applyLife()).subscribe(
            SimpleSubscriber(this, {
                setResult(Activity.RESULT_OK)
                onBackPressed()
            }, {
                ToastUtils.showToast(it.message)
            })
        )
    }

    /**
     * Create mode returns the picks as IMUser objects instead of calling the server.
     */
    private fun addCreateGroupUser() {
        if (selectedList.isEmpty()) {
            ToastUtils.showToast("请选择成员")
            return
        }
        val selectedDataList = ArrayList<IMUser>()
        selectedList?.forEach {
            when (it.type) {
                0 -> {
                    val teacher = it.teacherData
                    // The fifth IMUser argument mirrors the entry type: 0 for a teacher built from
                    // accid, avatar, tname and tid, 1 for a parent built from imId, avatarUrl,
                    // parentName and parentId.
                    if (teacher != null) selectedDataList.add(
                        IMUser(
                            teacher.accid,
                            teacher.avatar,
                            teacher.tname,
                            teacher.tid,
                            0
                        )
                    )
                }
                1 -> {
                    val parent = it.parentData
                    if (parent != null) selectedDataList.add(
                        IMUser(
                            parent.imId,
                            parent.avatarUrl,
                            parent.parentName,
                            parent.parentId,
                            1
                        )
                    )
                }
            }
        }
        val intent = Intent()
        // Results go back under the key "group_member" together with RESULT_OK.
        intent.putParcelableArrayListExtra("group_member", selectedDataList)
        setResult(Activity.RESULT_OK, intent)
        this.onBackPressed()
    }

    /**
     * 查询教师
     */
    private fun getTeacherData() {
        // Teachers load first, and the parent request is chained from both the success and the
        // error callbacks. This means parents still load when the teacher query fails, and the
        // pool order is always teachers before parents.
        GlobalApiHolder.globalApi.queryTeacherList().compose(this.applyLife()).subscribe(
            SimpleSubscriber(null, { model: ResultModel<List<TeacherGradeVo>>? ->
                if (model != null) {
                    model.data?.forEach {
                        if (isCreateGroup) {
                            var isHas = false
                            // In create mode a teacher is skipped when its accid equals the imId
                            // of any preselected user; the comparison runs against every
                            // preselected user for each teacher.
                            isSelectedData.forEach { user -> if (it.accid == user.imId) isHas = true }
                            if (!isHas) userList.add(GroupUserData(it, null, 0))
                        } else {
                            userList.add(GroupUserData(it, null, 0))
                        }
                    }
                }
                getParentData()
            }, {
                getParentData()
                ToastUtils.showToast(it.message)
            })
        )
    }

    private fun getParentData() {
        // The contact list request is built with fixed arguments on each call; the results are
        // appended to userList without clearing it.
        ContactsListRequest(1, 999, 0).also {
            GlobalApiHolder.globalApi.getContactsListObservable(it).compose(applyLife()).subscribe(
                SimpleSubscriber(
                    null,
                    { response: Response<List<TeacherStudentContact>> ->
                        response.data?.also { data ->
                            data.firstOrNull()?.parentList?.forEach { info ->
                                if (info.parentList != null && info.parentList?.isNotEmpty() == true) {
                                    if (info.parentList != null) {
                                        info.parentList?.forEach { parent ->
                                            if (isCreateGroup) {
                                                var isHas = false
                                                // In create mode a parent is skipped when its imId
                                                // matches a preselected user's imId.
                                                isSelectedData.forEach { user -> if (parent.imId == user.imId) isHas = true }
                                                if (!isHas) userList.add(
                                                    GroupUserData(
                                                        null,
                                                        parent,
                                                        1
                                                    )
                                                )
                                            } else {
                                                userList.add(
                                                    GroupUserData(
                                                        null,
                                                        parent,
                                                        1
                                                    )
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    },
                    { ToastUtils.showToast(it.message) }
                )
            )
        }
    }

    /**
     * Shown in the search overlay; the top strip's delete button also refreshes it so its check
     * marks stay in step.
     */
    internal lateinit var searchAdapter: BaseQuickAdapter<GroupUserData, ViewHolder>
    private fun initSearchAdapter() {
        searchAdapter = object : BaseQuickAdapter<GroupUserData, ViewHolder>(
            R.layout.item_select_group_member
        ) {
            // Binding recomputes the check mark and the click handler on each call, because rows
            // are recycled and may have last shown a different person or login state.
            override fun convert(helper: ViewHolder, data: GroupUserData?) {
                data?.also {
                    when (it.type) {
                        0 -> {
                            it.teacherData?.also {
                                helper.userName?.text = it.tname
                                helper.userHead?.loadImage(
                                    it.avatar, R.drawable.avatar_place_holder
                                )
                                // Members who never logged in show the ic_choose_no mark, and this
                                // branch clears the recycled row's click handler.
                                if (it.neverLogin == true) {
                                    helper.itemView.setOnClickListener(null)
                                    helper.noLogin?.visible()
                                    helper.selectView?.background =
                                        resources.getDrawable(R.mipmap.ic_choose_no)
                                } else {
                                    helper.noLogin?.gone()
                                    // A row is marked chosen when selectedList contains an equal
                                    // GroupUserData, so the mark also reflects picks made in the
                                    // tab fragments.
                                    if (selectedList?.contains(data) == true) {
                                        helper.selectView?.background =
                                            resources.getDrawable(R.mipmap.ic_choose)
                                    } else {
                                        helper.selectView?.background =
                                            resources.getDrawable(R.mipmap.ic_choose_nor)
                                    }
                                    // A tap toggles the row in selectedList, redraws every search
                                    // row and then calls showTopView so the strip, the button
                                    // count and the companion callbacks follow.
                                    helper.itemView.setOnClickListener {
                                        if (selectedList?.contains(data) == true) selectedList?.remove(
                                            data
                                        ) else selectedList?.add(data)
                                        notifyDataSetChanged()
                                        showTopView()
                                    }
                                }
                            }
                        }
                        else -> {
                            it.parentData?.also {
                                helper.userName?.text = it.parentName
                                helper.userHead?.loadImage(
                                    it.avatarUrl, R.drawable.avatar_place_holder
                                )
                                // Parent rows follow the same rules as teacher rows, keyed on the
                                // parent's neverLogin flag.
                                if (it.neverLogin == true) {
                                    helper.itemView.setOnClickListener(null)
                                    helper.noLogin?.visible()
                                    helper.selectView?.background =
                                        resources.getDrawable(R.mipmap.ic_choose_no)
                                } else {
                                    helper.noLogin?.gone()
                                    if (selectedList?.contains(data) == true) {
                                        helper.selectView?.background =
                                            resources.getDrawable(R.mipmap.ic_choose)
                                    } else {
                                        helper.selectView?.background =
                                            resources.getDrawable(R.mipmap.ic_choose_nor)
                                    }
                                    helper.itemView.setOnClickListener {
                                        if (selectedList?.contains(data) == true) selectedList?.remove(
                                            data
                                        ) else selectedList?.add(data)
                                        notifyDataSetChanged()
                                        showTopView()
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Returning the inner ViewHolder lets convert reach the row's name, avatar, selection
            // and login-state views directly.
            override fun createBaseViewHolder(view: View): ViewHolder {
                return ViewHolder(view)
            }
        }
        searchRv.layoutManager = LinearLayoutManager(this, OrientationHelper.VERTICAL, false)
        searchRv.adapter = searchAdapter
    }

    /**
     * Builds the horizontal strip of picked avatars; each item's delete button takes that person
     * out of the picks.
     */
    private fun initTopAdapter() {
        topAdapter = object : BaseQuickAdapter<GroupUserData, BaseViewHolder>(
            R.layout.item_group_selected_user
        ) {
            override fun convert(helper: BaseViewHolder, item: GroupUserData?) {
                val headImg = helper.itemView.findViewById<RoundImageView?>(R.id.item_img)
                val imgDel = helper.itemView.findViewById<ImageView?>(R.id.imgDel)
                item?.also {
                    when (it.type) {
                        0 -> {
                            headImg?.loadImage(
                                it.teacherData?.avatar, R.drawable.avatar_place_holder
                            )
                        }
                        else -> {
                            headImg?.loadImage(
                                it.parentData?.avatarUrl, R.drawable.avatar_place_holder
                            )
                        }
                    }
                    imgDel?.setOnClickListener {
                        // The item is removed from selectedList itself. Both adapters are then
                        // redrawn so the search rows lose their check mark, and showTopView
                        // updates the count and the callbacks.
                        selectedList?.remove(item)
                        notifyDataSetChanged()
                        searchAdapter.notifyDataSetChanged()
                        showTopView()
                    }
                }
            }
        }
        topRv.layoutManager = LinearLayoutManager(this, OrientationHelper.HORIZONTAL, false)
        topRv.adapter = topAdapter
    }

    /**
     * Refreshes everything that depends on selectedList and must follow each change to it. For
     * example, with three picks the button reads "确定(3)" in the solid colour; with none the strip
     * is hidden and the button reads "确定" in the translucent colour.
     */
    internal fun showTopView() {
        if (selectedList.isNotEmpty()) {
            topRvLayout.visible()
            rightBtn?.text = "确定(${selectedList.size})"
            rightBtn?.setTextColor(resources.getColor(R.color._33))
            topAdapter.setNewData(selectedList)
        } else {
            topRvLayout.gone()
            rightBtn?.text = "确定"
            rightBtn?.setTextColor(resources.getColor(R.color._33_trans_30))
        }

        //接口方式赋值
        teacherSelectList.clear()
        parentSelectList.clear()
        selectedList.forEach { curdata ->
            when (curdata.type) {
                0 -> teacherSelectList.add(curdata.teacherData)
                1 -> parentSelectList.add(curdata.parentData)
            }
        }
        // Each callback runs only when something has assigned it; a null callback is skipped.
        setSelectedTeacherData?.invoke(teacherSelectList)
        setSelectedParentData?.invoke(parentSelectList)
    }

    /**
     * An inner class, so each holder keeps a reference to this activity. Any id missing from the
     * row layout leaves that field null, and the binding code then skips that view.
     */
    inner class ViewHolder(view: View?) : BaseViewHolder(view) {
        val userName = view?.findViewById<TextView?>(R.id.item_text)
        val userHead = view?.findViewById<RoundImageView?>(R.id.item_img)
        val selectView = view?.findViewById<View?>(R.id.selectView)
        val noLogin = view?.findViewById<TextView>(R.id.noLogin)
    }

    /**
     * These callbacks live on the companion object, so they are shared by every instance and
     * outlast any one activity. Whatever is assigned stays until it is replaced.
     */
    companion object {
        var setSelectedTeacherData: ((ArrayList<TeacherGradeVo?>) -> Unit)? = null
        var setSelectedParentData: ((ArrayList<IMParent?>) -> Unit)? = null
    }
}
