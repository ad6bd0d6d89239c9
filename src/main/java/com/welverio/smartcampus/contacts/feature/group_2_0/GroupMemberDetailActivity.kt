/*
 * Shows one group member's profile, looked up by IM account id. onCreate reads the "im_id" extra
 * and calls getData, which requests the user detail and passes a successful response to initData.
 * initData stores the detail, fills the header fields, rebuilds the department and class rows in
 * group_member_teacher and the child rows in group_member_parent, then sets up the send button.
 * Pull-to-refresh calls getData again without turning the spinner on itself.
 */
package com.welverio.smartcampus.contacts.feature.group_2_0

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.BaseSubscriberForUI
import com.welverio.smartcampus.common.data.ClassInfo
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.feature.contacts.response.Child
import com.welverio.smartcampus.common.feature.contacts.response.Department
import com.welverio.smartcampus.common.feature.contacts.response.UserDetail
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.utils.UserPowerUtil
import com.welverio.smartcampus.contacts.im.ImHelper
import com.wellarel.code.base.BaseActivity
import kotlinx.android.synthetic.main.activity_group_member_detail.*
import kotlinx.android.synthetic.main.layout_teacher_detail_item.view.*
import unnamed.loadAvatar

class GroupMemberDetailActivity : BaseActivity() {

    private var userDetail: UserDetail? = null
    private var imId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_member_detail)
        // May be null: the request then sends an empty string, and the send-button block in
        // initData is skipped.
        imId = intent.getStringExtra("im_id")
        getData(true)
        srl.setOnRefreshListener {
            getData()
        }
        titleBar.setRightIconVisible(false)
    }

    /**
     * showRefreshing only switches the spinner on; srl is also passed to BaseSubscriberForUI with
     * the success and error callbacks.
     */
    fun getData(showRefreshing: Boolean = false) {
        if (showRefreshing) srl.isRefreshing = true
        GlobalApiHolder.globalApi.getUserInfoByAccId(imId ?: "")
            .compose(applyLife())
            .subscribe(BaseSubscriberForUI(
                srl, 1, {
                    // A null response or null data is ignored, so the previous content stays on
                    // screen.
                    it?.data?.let { data -> initData(data) }
                },
                {
                    showToast(it.message)
                },
                false
            ))
    }

    private fun initData(userDetail: UserDetail) {
        this.userDetail = userDetail
        ll_content.visibility = View.VISIBLE
        group_member_teacher.visibility = View.VISIBLE
        group_member_parent.visibility = View.VISIBLE
        iv_avatar.loadAvatar(userDetail.avatarUrl)
        tv_name.text = userDetail.username
        // The name view is selected only when sex is 1.
        tv_name.isSelected = userDetail.sex == 1
        // A parent viewing a type 1 member sees a fixed text instead of the phone number.
        if (LoginUser.isParent() && userDetail.type == 1) {
            tv_phone.text = "保密"
        } else {
            tv_phone.text = userDetail.phone
        }
        // Clearing both containers first keeps a refresh from adding a second copy of every row.
        group_member_teacher.removeAllViews()
        group_member_parent.removeAllViews()
        userDetail.departmentList?.let {
            it.forEachIndexed { index, department ->
                addDepartmentItem(index == 0, department)
            }
        }
        userDetail.classList?.let {
            it.forEachIndexed { index, classInfo ->
                addClassItem(index == 0, classInfo)
            }
        }
        // Child rows are built only for type 1 members; for other types group_member_parent stays
        // empty after the clear above.
        if (userDetail.type == 1) {
            group_member_parent.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
            val childrenSize = userDetail.children?.size ?: 0
            d2.visibility = if (childrenSize == 0) View.GONE else View.VISIBLE
            userDetail.children?.forEachIndexed { index, child ->
                val view = addItem(child, index)
                // The last child row hides its own d1 divider; with 3 children only the row at
                // index 2 loses it.
                if (index == childrenSize - 1) {
                    view.findViewById<View>(R.id.d1).visibility = View.GONE
                }
            }
        }
        // 仅 type 为 0 的成员或拥有 1/3 权限时显示一对一聊天
        imId?.let { imid ->
            if (userDetail.type == 0 || UserPowerUtil.hasPower("1", "3")) {
                btn_send.visibility = View.VISIBLE
                btn_send.setOnClickListener {
                    ImHelper.startP2pSession(this, imid)
                }
            } else {
                btn_send.visibility = View.GONE
            }
        }
    }

    private fun addDepartmentItem(isFirst: Boolean, de: Department) {
        val view = layoutInflater.inflate(
            R.layout.layout_teacher_detail_item,
            group_member_teacher,
            false
        )
        view.tv1.text = "部门"
        // INVISIBLE rather than GONE keeps the label's space, so the names in later rows line up
        // with the first row's.
        view.tv1.visibility = if (isFirst) View.VISIBLE else View.INVISIBLE
        view.findViewById<TextView>(R.id.tv2).text = de.name
        group_member_teacher.addView(view)
    }

    /**
     * Class rows go into the same container as department rows and follow all of them; only the
     * first class row shows its label.
     */
    private fun addClassItem(isFirst: Boolean, de: ClassInfo) {
        val view = layoutInflater.inflate(
            R.layout.layout_teacher_detail_item,
            group_member_teacher,
            false
        )
        view.tv1.text = "班级"
        view.tv1.visibility = if (isFirst) View.VISIBLE else View.INVISIBLE
        view.findViewById<TextView>(R.id.tv2).text = de.cname
        group_member_teacher.addView(view)
    }

    private fun addItem(child: Child, index: Int): View {
        val view =
            layoutInflater.inflate(R.layout.layout_parent_detail_item, group_member_parent, false)
        view.findViewById<TextView>(R.id.tv_student_name).text = child.name
        view.findViewById<TextView>(R.id.tv_relation).text = child.relation
        // As with the other rows, only the first child row shows the label, and later rows keep
        // its space.
        view.findViewById<View>(R.id.tv_child).visibility = if (index == 0) View.VISIBLE else View.INVISIBLE
        group_member_parent.addView(view)
        return view
    }

}
