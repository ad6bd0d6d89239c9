/*
 * Loads and shows the activation status of the people tied to the current user at one school, and
 * lets the user pick another school or start activation for an entry. onCreate sets up the list
 * and, for non-guests, queries the login school and fetches the school list. setData stores the
 * school id, queries status and passes the response to bindData, which flattens it into rows and
 * decides whether no_activation_title shows. School picks, finished scans and pull-to-refresh all
 * call setData again with currentSchoolId, so that field and hasAuthorization are shared state
 * that each query resets.
 */
package com.welverio.smartcampus.features.mine.activation

import android.content.Intent
import android.os.Bundle
import android.view.View.GONE
import android.view.View.VISIBLE

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.wellarel.code.base.BaseActivity
import com.wellarel.code.router.RouterHelper
import com.wellarel.code.ui.IOSDialogBuilder
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.BaseSubscriberForUI
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.feature.IDENTITY_TEACHER
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.feature.user.response.School
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.node.ActiveUserInfo
import com.welverio.smartcampus.common.net.api.response.QueryUserStatusResponse
import com.welverio.smartcampus.common.net.api.response.UserActiveInfo
import com.welverio.smartcampus.features.mine.MyFaceActivity
import com.obvetro.atendance.bluetooth.ScanActivity

import kotlinx.android.synthetic.main.activity_activation.*

import unnamed.gone
import unnamed.visible

/**
 * 激活中心
 */

class ActiveCenterActivity : BaseActivity() {

    private val TAG = "ActiveCenterActivity"
    /**
     * Reset to false at the start of each setData; it becomes true once any listed entry counts as
     * activated, and it hides no_activation_title.
     */
    private var hasAuthorization = false
    /**
     * Read once when the activity is built, so the teacher or non-teacher choice in bindData and
     * the school list query stay fixed for this screen.
     */
    private val identity = LoginUser.getCurrentIdentity()
    private val adapter = ActiveCenterAdapter()
    /**
     * Stays 0 until setData runs; guests skip the first query, so a refresh by a guest queries
     * school 0.
     */
    var currentSchoolId = 0L
    var userActiveInfos = arrayListOf<UserActiveInfo>()
    var schoolList = arrayListOf<School>()
    var currentSchoolName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_activation)
        initAdapter()
        setEmptyView()
        if (!LoginUser.isGuest()) {
            setData(LoginUser.getSchoolId())
            setCurrentSchool(LoginUser.getSchool())
            getSchoolList()
        }
        refreshData()
    }

    private fun initAdapter() {
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = adapter
        // The tapped row's name and id, plus the selected school, go to ScanActivity under
        // "active_user_info".
        adapter.setItemActivateBtnClickListener = { itemData: UserActiveInfo? ->
            val bundle = Bundle().apply {
                putParcelable(
                    "active_user_info",
                    ActiveUserInfo(
                        itemData?.userName,
                        itemData?.userId!!.toLong(),
                        currentSchoolId
                    )
                )
            }
            RouterHelper.startActivityForResult(this, ScanActivity::class.java, { data: Intent, isOk: Boolean ->
                if (isOk) {
                    // The extra defaults to true, so the face prompt appears only when the result
                    // explicitly reports false. The status is then queried again to show the new
                    // activation.
                    if (!data.getBooleanExtra("has_face", true)) {
                        showDialog()
                    }
                    setData(currentSchoolId)
                }
            }, bundle)
        }
    }

    private fun setEmptyView() {
        adapter.setEmptyView(R.layout.no_activation_view, recycler_view)
    }

    internal fun setData(schoolId: Long) {
        hasAuthorization = false
        this.no_activation_title.gone()
        this.currentSchoolId = schoolId
        GlobalApiHolder.activeCardApi.queryUserStatus(schoolId)
            .compose(applyLife())
            .subscribe(
                BaseSubscriberForUI(
                    refresh_layout,
                    8,
                    {
                        // The teacher entry counts only when its status is neither -1 nor 0; for
                        // example, status 1 sets the flag, and 0 or -1 leaves it false.
                        if (it?.data?.teacherInfo != null && it.data?.teacherInfo?.status != -1 &&
                            it.data?.teacherInfo?.status != 0) {
                            hasAuthorization = true
                        }
                        it?.data?.let { data -> bindData(data) }
                    },
                    {
                    },
                    false
                )
            )
    }

    private fun bindData(data: QueryUserStatusResponse) {
        // The same list instance is cleared and refilled on each response and handed to the
        // adapter again.
        userActiveInfos.clear()
        // For a teacher, only teacherInfo is listed; its parent entries and childrenInfoList are
        // ignored.
        if (identity == IDENTITY_TEACHER) {
            data.teacherInfo?.let { userActiveInfos.add(it) }
            this.no_activation_title.visibility = if (hasAuthorization) GONE else VISIBLE
            adapter.setNewData(userActiveInfos)
            return
        }
        // Rows are ordered as teacherInfo, its parents, then each child followed by that child's
        // parents.
        data.teacherInfo?.let {
            userActiveInfos.add(it)
            if (it.parentActiveInfos != null) {
                for (parent in it.parentActiveInfos!!) {
                    userActiveInfos.add(parent)
                }
            }
        }
        data.childrenInfoList?.let {
            for (student in it) {
                userActiveInfos.add(student)
                // Here any nonzero status, including -1, counts: a child with status 0 and a
                // parent with status 2 still hides the title.
                if (student.status != 0) hasAuthorization = true
                if (student.parentActiveInfos != null) {
                    for (parent in student.parentActiveInfos!!) {
                        if (parent.status != 0) hasAuthorization = true
                        userActiveInfos.add(parent)
                    }
                }
            }
        }
        this.no_activation_title.visibility = if (hasAuthorization) GONE else VISIBLE
        adapter.setNewData(userActiveInfos)
    }

    internal fun showDialog() {
        // The right button opens MyFaceActivity and ignores its result; the left button has no
        // handler here.
        IOSDialogBuilder(this).title("人脸未录入").message("产品激活成功，录入人脸后才能使用产品")
            .rightText("立即录脸").rightClick {
                RouterHelper.startActivityForResult(this,
                    MyFaceActivity::class.java,
                    { _: Intent, _: Boolean -> })
            }.leftText("稍后再说").create().show()
    }

    internal fun setCurrentSchool(schoolName: String) {
        currentSchoolName = schoolName
        current_school_name.text = schoolName
    }

    /**
     * Runs once from onCreate, so addAll fills schoolList only once. The picker row shows only
     * when more than one school comes back.
     */
    private fun getSchoolList() {
        GlobalApiHolder.globalApi.getSchoolListByType(identity)
            .compose(applyLife())
            .subscribe(
                SimpleSubscriber(this,
                    onNext = {
                        if (it?.data?.size!! > 1) {
                            current_school_layout.visible()
                            schoolList.addAll(it!!.data!!)
                        } else {
                            current_school_layout.gone()
                        }
                    },
                    onError = {
                    }
                )
            )
        // The listener is attached before the response arrives, so a fast tap can pass an empty
        // school_list.
        current_school_layout.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("school_name", currentSchoolName)
            bundle.putParcelableArrayList("school_list", schoolList)
            RouterHelper.startActivityForResult(this, SchoolListActivity::class.java,
                { data: Intent, isOk: Boolean ->
                    if (isOk) {
                        // Picking a school updates currentSchoolId through setData, so later scans
                        // and refreshes use it, and updates the name label.
                        var bean = data.getParcelableExtra("school_bean") as School
                        setData(bean.id)
                        setCurrentSchool(bean.name)
                    }
                }, bundle)
        }
    }

    private fun refreshData() {
        // Pull-to-refresh queries the last school again with whatever currentSchoolId holds.
        refresh_layout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                setData(currentSchoolId)
            }
        })
    }
}
