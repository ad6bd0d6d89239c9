/*
 * Shows a read-only profile of one student whose id comes from the "id" intent extra. getData
 * fetches the student detail, and initData fills in the name, class and parent rows. Only after
 * the detail arrives does it request the face record by the student's uid, and that result sets
 * haveFace and faceAccessUrl through initFace. The title-bar edit icon hands the loaded student,
 * the face flag and the URL to StudentDetailEditActivity, then either leaves this screen or
 * reloads it, depending on what the editor returns.
 */
package com.welverio.smartcampus.contacts.feature.students

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.wellarel.code.base.BaseActivity
import com.wellarel.code.router.RouterHelper
import com.wellarel.code.ui.TitleBar
import com.wellarel.code.utils.IntentKey
import com.wellarel.code.utils.LogUtil
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.BaseSubscriberForUI
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.feature.contacts.response.IMParent
import com.welverio.smartcampus.common.feature.contacts.response.Student
import com.welverio.smartcampus.common.net.api.GetUserFaceRequest
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.utils.UserPowerUtil
import com.welverio.smartcampus.contacts.AvatarImageHoldView

import okhttp3.RequestBody

import unnamed.loadAvatar

class StudentDetailActivity : BaseActivity() {

    var student: Student? = null

    var studentId: String = ""

    var studentName: String = ""

    /**
     * Written only by initFace and forwarded to the edit screen under HAVE_FACE.
     */
    var haveFace = false

    /**
     * Cleared at the start of every face response so a URL from an earlier load is never forwarded
     * to the edit screen.
     */
    @JvmField
    var faceAccessUrl: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_student_detail)
        // Used unquoted inside the JSON body built in getData.
        studentId = intent.getStringExtra("id")
        getData(true)
        findViewById<SwipeRefreshLayout>(R.id.srl).setOnRefreshListener { getData(true) }
        // The edit icon is shown only when hasPower returns true for these arguments, but the
        // click listener below is attached in both cases.
        if (UserPowerUtil.hasPower("2", "2")) {
            findViewById<TitleBar>(R.id.titleBar).setRightIconVisible(true)
            findViewById<TitleBar>(R.id.titleBar).setRightIcon(R.mipmap.ic_edit)
        } else {
            findViewById<TitleBar>(R.id.titleBar).setRightIconVisible(false)
        }
        findViewById<TitleBar>(R.id.titleBar).setRightIconClickListener {
            val bundle = Bundle()
            // This is still null if the detail request has not yet returned.
            bundle.putParcelable("model", student)
            bundle.putBoolean(HAVE_FACE, haveFace)
            bundle.putString(IntentKey.FACE_URL, faceAccessUrl)
            RouterHelper.startActivityForResult(this, StudentDetailEditActivity::class.java,
                    { data, isSuc ->
                        if (data.getBooleanExtra("is_deleted", false)) { //是否删除了
                            onBackPressed()
                        } else if (isSuc) {
                            getData(true)
                        }
                    }, bundle)
        }
    }

    internal fun getData(showRefreshing: Boolean = false) {
        // Assigning the flag directly means a false argument also stops any running spinner.
        findViewById<SwipeRefreshLayout>(R.id.srl).isRefreshing = showRefreshing
        // The body comes from a string template, so a studentId of "123" becomes {"csid":123}; the
        // media type is null.
        GlobalApiHolder.globalApi.getStudentDetail(RequestBody.create(null, """{"csid":$studentId}""")).compose(applyLife())
                .subscribe(BaseSubscriberForUI(findViewById<SwipeRefreshLayout>(R.id.srl), 1, { it ->
                    it.data?.run {
                        initData(this)
                        // The face lookup is nested here because it needs the uid from the detail
                        // response.
                        GlobalApiHolder.faceApi.getUserFace(GetUserFaceRequest(this.uid,true,0)).compose(applyLife()).subscribe(SimpleSubscriber(null, {
                            faceAccessUrl = null
                            if (it.data == null) {
                                initFace(false)
                            }
                            it.data?.run {
                                myUserFace?.run {
                                    this@StudentDetailActivity.faceAccessUrl = this.faceAccessUrl
                                    findViewById<AvatarImageHoldView>(R.id.aiv).loadImage(this.faceAccessUrl, false)
                                }
                                // A face only counts when myUserFace exists and its URL is
                                // non-empty.
                                initFace(this.myUserFace != null && !TextUtils.isEmpty(this.myUserFace!!.faceAccessUrl))
                            }
                        }, {
                            // A failed face request is shown the same as having no face.
                            faceAccessUrl = null
                            initFace(false)
                        }))

                    }
                }, { LogUtil.d(this, it.message) }, false))
    }

    internal fun initData(it: Student) {
        student = it
        findViewById<LinearLayout>(R.id.ll_content).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_name).apply {
            studentName = it.name
            text = studentName
            // Marks the name view as selected when sex is 1, so a selector-based drawable can show
            // the sex.
            isSelected = it.sex == 1
        }

        findViewById<TextView>(R.id.tv_class).text = it.className

        // Existing rows are cleared first so that a refresh does not duplicate the parents.
        findViewById<LinearLayout>(R.id.ll_student_parent).removeAllViews()
        it.parentList?.run {
            val size = this.size
            for (index in 0 until size) {
                addParentItem(index == 0, this[index])
            }
        }
    }


    /**
     * Only the first row shows the tv1 label and hides its top divider. With three parents, row 0
     * gets the label, and rows 1 and 2 get dividers.
     */
    private fun addParentItem(isFirstItem: Boolean, parent: IMParent) {
        val itemView = layoutInflater.inflate(R.layout.layout_student_detail_parent_item, findViewById<LinearLayout>(R.id.ll_student_parent), false)
        itemView.findViewById<ImageView>(R.id.iv_parent).loadAvatar(parent.avatarUrl)
        itemView.findViewById<TextView>(R.id.tv_parent_name).text = parent.parentName
        itemView.findViewById<View>(R.id.tv1).visibility = if (isFirstItem) View.VISIBLE else View.INVISIBLE
        itemView.findViewById<View>(R.id.topLine).visibility = if (isFirstItem) View.INVISIBLE else View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_student_parent).addView(itemView)
    }


    internal fun initFace(haveFace: Boolean) {
        this.haveFace = haveFace
        findViewById<AvatarImageHoldView>(R.id.aiv).showHideTip(!haveFace)
    }


}
