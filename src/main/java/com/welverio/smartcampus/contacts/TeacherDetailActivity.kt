/*
 * Shows one teacher's profile: it reads the teacher from the launching intent, loads that user's
 * detail from the server, then starts a second request for the user's face record. The detail
 * fills the avatar, name, phone and one row per department and class. The face result sets the
 * face view's tip and stores the face URL. The title-bar icon passes the stored detail, face model
 * and URL to the edit screen, whose result either closes this screen or reloads it. onCreate and
 * pull-to-refresh both call getData, so every load overwrites the fields the chain sets.
 */
package com.welverio.smartcampus.contacts

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout

import com.wellarel.code.base.BaseActivity
import com.wellarel.code.model.model.ResultModel
import com.wellarel.code.router.RouterHelper
import com.wellarel.code.utils.IntentKey
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.BaseSubscriberForUI
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.data.ClassInfo
import com.welverio.smartcampus.common.feature.attendance.response.TeacherGradeVo
import com.welverio.smartcampus.common.feature.contacts.response.Department
import com.welverio.smartcampus.common.feature.contacts.response.UserDetail
import com.welverio.smartcampus.common.net.api.GetUserFaceRequest
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.TeacherParentDetailRequest
import com.welverio.smartcampus.common.net.api.response.MyFaceModel
import com.welverio.smartcampus.common.utils.UserPowerUtil
import com.welverio.smartcampus.contacts.im.ImHelper

import kotlinx.android.synthetic.main.activity_teacher_detail.*
import kotlinx.android.synthetic.main.layout_teacher_detail_item.view.*

import unnamed.gone
import unnamed.loadAvatar

class TeacherDetailActivity : BaseActivity() {

    /**
     * Set to null when the face record has no user face. It keeps its old value when the face data
     * is null or the request fails.
     */
    private var faceAccessUrl: String? = null
    /**
     * Stays 0 when the intent carries no teacher, and 0 is then sent as the request id.
     */
    var teacherId: Long = 0
    var isGroup: Boolean = false
    var haveFace: Boolean = false
    var teacherGradeVo: TeacherGradeVo? = null
    var userDetail: UserDetail? = null
    var myFaceModel: MyFaceModel? = null
    /**
     * Empty when accid is null or no teacher was passed. An empty value hides the send button.
     */
    var imId: String = ""
    var teacherName: String = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_teacher_detail)
        // The "teacherGradeVo" extra is read first, and "model" is only a fallback.
        teacherGradeVo = intent.getParcelableExtra("teacherGradeVo")
        if (teacherGradeVo == null) {
            teacherGradeVo = intent.getParcelableExtra("model")
        }
        isGroup = intent.getBooleanExtra("is_group", false)
        teacherGradeVo?.let {
            teacherId = it.tid
            imId = it.accid ?: ""
            teacherName = it.tname
        }
        // In group mode the edit icon and the face view are hidden. Otherwise the icon shows only
        // with power "0","2".
        if (isGroup) {
            titleBar.setRightIconVisible(false)
            aiv.gone()
        } else {
            if (UserPowerUtil.hasPower("0", "2")) {
                titleBar.setRightIconVisible(true)
            } else {
                titleBar.setRightIconVisible(false)
            }
        }
        titleBar.setRightIconClickListener {
            val bundle = Bundle()
            bundle.putParcelable("user_detail", userDetail)
            bundle.putParcelable("face_model", myFaceModel)
            bundle.putParcelable("teacherGradeVo", teacherGradeVo)
            bundle.putString(IntentKey.FACE_URL, faceAccessUrl)
            RouterHelper.startActivityForResult(
                this@TeacherDetailActivity,
                TeacherDetailEditActivity::class.java,
                { newIntent: Intent, resultCode: Boolean ->
                    if (resultCode) {
                        // A successful edit result is passed on to this screen's caller as
                        // RESULT_OK.
                        setResult(Activity.RESULT_OK, newIntent)
                    }
                    // A deletion closes this screen even when the result is not successful.
                    // Without a deletion, the screen reloads only on success.
                    if (newIntent.getBooleanExtra("is_deleted", false)) {
                        onBackPressed()
                    } else if (resultCode) {
                        getData()
                    }
                },
                bundle
            )
        }
        // Shows the spinner before the first load. srl is also handed to the subscriber in
        // getData.
        srl.isRefreshing = true
        getData()
        srl.setOnRefreshListener {
            getData()
        }
    }

    fun getData() {
        GlobalApiHolder.globalApi
            .getTeacherParentDetail(TeacherParentDetailRequest(teacherId, 0L))
            .compose(applyLife())
            .subscribe(BaseSubscriberForUI(srl, 1, {
                // Null data leaves the current views unchanged. The face request waits for the
                // detail because it needs uid.
                it.data?.let { userDetails ->
                    userDetail = userDetails
                    initData(userDetails)
                    GlobalApiHolder.faceApi
                        .getUserFace(GetUserFaceRequest(userDetails.uid, true, 1))
                        .compose(applyLife())
                        .subscribe(SimpleSubscriber<ResultModel<MyFaceModel>>(
                            null,
                            onNext = {
                                myFaceModel = it.data
                                if (it.data == null) {
                                    initFace(false)
                                }
                                it.data?.let { pic ->
                                    if (pic.myUserFace != null) {
                                        aiv.loadImage(pic.myUserFace?.faceAccessUrl, false)
                                        faceAccessUrl = pic.myUserFace?.faceAccessUrl
                                    } else {
                                        faceAccessUrl = null
                                    }
                                    // haveFace needs a non-empty URL. For example, a user face
                                    // with an empty URL sets faceAccessUrl to "" but haveFace to
                                    // false, so the tip is shown.
                                    if (pic.myUserFace != null && !TextUtils.isEmpty(pic.myUserFace?.faceAccessUrl)) {
                                        haveFace = true
                                    } else {
                                        haveFace = false
                                    }
                                    initFace(haveFace)
                                }
                            },
                            onError = {
                                initFace(false)
                            }
                        ))
                }
            }, {

            }, false))
    }

    fun initFace(haveFace: Boolean) {
        // The tip is shown only when there is no face.
        aiv.showHideTip(!haveFace)
    }

    fun initData(userDetail: UserDetail) {
        ll_content.visibility = View.VISIBLE
        this.userDetail = userDetail
        userDetail.let {
            iv_avatar.loadAvatar(it.avatarUrl)
            tv_name.text = it.username
            tv_name.visibility = View.VISIBLE
            // Selected state is true only for sex == 1.
            tv_name.isSelected = it.sex == 1
            tv_phone.text = it.phone

            // Clears rows from the previous load so that a refresh does not duplicate them.
            ll_teacher.removeAllViews()
            if (isGroup) {
                ll_teacher.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
            }
            userDetail.departmentList?.let {
                // Only index 0 gets a visible label. With three departments, "部门" shows on the
                // first row and stays hidden on the other two.
                for (i in 0 until it.size) {
                    addDepartmentItem(i == 0, it.get(i))
                }
            }
            userDetail.classList?.let {
                for (i in 0 until it.size) {
                    addClassItem(i == 0, it.get(i))
                }
            }
            btn_send.visibility = if (imId.isEmpty()) View.GONE else View.VISIBLE
            // The listener is set on every load, even when the button is hidden, so the click also
            // checks visibility.
            btn_send.setOnClickListener {
                if (it.visibility == View.VISIBLE) {
                    ImHelper.startP2pSession(this@TeacherDetailActivity, imId)
                }
            }
        }
    }


    private fun addDepartmentItem(isFirst: Boolean, de: Department) {
        val view =
            layoutInflater.inflate(R.layout.layout_teacher_detail_item, ll_teacher, false)
        view.run {
            tv1.text = "部门"
            // INVISIBLE rather than GONE keeps the label's space, so later names line up under the
            // first.
            tv1.visibility = if (isFirst) View.VISIBLE else View.INVISIBLE
            tv2.text = de.name
            ll_teacher.addView(view)
        }
    }

    private fun addClassItem(isFirst: Boolean, de: ClassInfo) {
        val view =
            layoutInflater.inflate(R.layout.layout_teacher_detail_item, ll_teacher, false)
        view.run {
            tv1.text = "班级"
            tv1.visibility = if (isFirst) View.VISIBLE else View.INVISIBLE
            tv2.text = de.cname
            ll_teacher.addView(view)
        }
    }
}
