/*
 * Shows one parent's details: onCreate reads the IM id, class id and group flag from the intent,
 * and getData loads the parent record for the intent's "id". On success, initData fills the views
 * and adds one row per child, and getFace then looks up the face record by the parent's uid and
 * toggles the face tip through initFace. The loaded userDetail and faceAccessUrl are kept so the
 * title-bar icon can hand them, with the original extras, to the edit screen. A delete result from
 * that screen finishes this one with RESULT_OK, while a refresh result reloads the data.
 */
package com.welverio.smartcampus.contacts.feature.students

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout

import com.wellarel.code.base.BaseActivity
import com.wellarel.code.router.RouterHelper
import com.wellarel.code.network.response.Response
import com.wellarel.code.utils.IntentKey
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.BaseSubscriberForUI
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.feature.contacts.response.Child
import com.welverio.smartcampus.common.feature.contacts.response.UserDetail
import com.welverio.smartcampus.common.net.api.GetUserFaceRequest
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.TeacherParentDetailRequest
import com.welverio.smartcampus.common.utils.UserPowerUtil
import com.welverio.smartcampus.contacts.im.ImHelper

import kotlinx.android.synthetic.main.activity_parent_detail.*
import kotlinx.android.synthetic.main.layout_parent_detail_item.view.*

import unnamed.gone
import unnamed.loadAvatar

class ParentDetailActivity : BaseActivity() {
    /**
     * Stays null when the intent has no "im_id"; initData then leaves the send button alone.
     */
    private var imId: String? = null
    private var cPid: Long = 0
    var userDetail: UserDetail? = null
    private var mIsGroup = false
    var classId: Long? = 0
    /**
     * Cleared before each face lookup and set only when a URL arrives, so the edit screen never
     * gets a previous parent's URL.
     */
    var faceAccessUrl = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_parent_detail)
        imId = intent.getStringExtra("im_id")
        classId = intent.getLongExtra("class_id", 0)
        mIsGroup = intent.getBooleanExtra("is_group", false)
        // The first load turns the refresh indicator on itself; pull-to-refresh calls getData()
        // without it because the swipe already shows the indicator.
        getData(true)
        this.srl.setOnRefreshListener { getData() }
        // In group mode the edit icon and the face view are hidden. Otherwise the icon shows only
        // when the user has power "1","2".
        if (mIsGroup) {
            this.titleBar.setRightIconVisible(false)
            this.aiv.gone()
        } else {
            //群聊成员禁用此功能
            if (UserPowerUtil.hasPower("1", "2")) {
                this.titleBar.setRightIconVisible(true)
            } else {
                this.titleBar.setRightIconVisible(false)
            }
        }
        // The listener is set in every mode, but the icon it sits on may be hidden.
        this.titleBar.setRightIconClickListener {
            val bundle = Bundle()
            // Copies every incoming extra, such as "id" and "im_id", before adding the face URL,
            // the model and the class id.
            bundle.putAll(intent.extras)
            bundle.putString(IntentKey.FACE_URL,faceAccessUrl)
            bundle.putParcelable("model", userDetail)
            bundle.putLong("class_id", classId ?:0)
            RouterHelper.startActivityForResult(this, ParentDetailEditActivity::class.java, { result, refresh ->
                if (result.getBooleanExtra("is_deleted",false)){
                    setResult(Activity.RESULT_OK)
                    onBackPressed()
                } else{
                    if (refresh) {
                        getData(true)
                    }
                }

            }, bundle)
        }
    }

    fun getData(showRefreshing: Boolean = false) {
        if (showRefreshing) srl.isRefreshing = true
        // The parent id falls back to 0 when the intent lacks "id".
        GlobalApiHolder.globalApi.getTeacherParentDetail(TeacherParentDetailRequest(intent.getLongExtra("id", 0), 1))
                .compose(applyLife())
                .subscribe(BaseSubscriberForUI<Response<UserDetail>>(
                        srl,
                        1,
                        {
                            //userinfo
                            it?.data?.let { detail ->
                                initData(detail)
                                // The face lookup runs only after a detail response that has data,
                                // so each refresh repeats it.
                                getFace(detail.uid)
                            }

                        },
                        { t ->
                            showToast(t.message)
                        },
                        false
                ))
    }

    private fun getFace(userId :Long?){
        faceAccessUrl= ""
        GlobalApiHolder.faceApi.getUserFace(
            GetUserFaceRequest(userId, true, 2))
            .compose(applyLife())
            .subscribe(
                SimpleSubscriber(null, onNext = { model ->
                    if (model.data == null) {
                        initFace(false)
                    }
                    model.data?.apply {
                        myUserFace?.apply {
                            aiv.getImageView().loadAvatar(myUserFace?.faceAccessUrl)
                            myUserFace?.faceAccessUrl?.let { this@ParentDetailActivity.faceAccessUrl = it }
                        }
                        // A face record with an empty URL counts as no face, even though loading
                        // its avatar was still attempted.
                        val haveFace = model.data?.myUserFace != null && !TextUtils.isEmpty(model.data!!.myUserFace!!.faceAccessUrl)
                        initFace(haveFace)
                    }
                },
                    onError = {
                        initFace(false)
                    }
                )
            )
    }

    private fun initFace(haveFace: Boolean) {
        aiv.showHideTip(!haveFace)
    }

    private fun initData(userDetail: UserDetail) {
        this.userDetail = userDetail
        ll_content.visibility = View.VISIBLE
        ll_parent.visibility = View.VISIBLE
        iv_avatar.loadAvatar(userDetail.avatarUrl)
        tv_name.text = userDetail.username
        // The name view is selected only for sex 1.
        tv_name.isSelected = userDetail.sex == 1
        // A logged-in parent sees a fixed masked text instead of the number.
        if (LoginUser.isParent()){
            tv_phone.text = "保密"
        } else{
            tv_phone.text = userDetail.phone
        }

        // Clearing the rows first keeps a refresh from adding each child twice.
        ll_parent.removeAllViews()
        if (mIsGroup) {
            ll_parent.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        }

        val size = userDetail.children?.size ?: 0
        // The d2 divider shows only when there is at least one child.
        d2.visibility = if (size == 0) View.GONE else View.VISIBLE
        userDetail.children?.forEachIndexed { index, child ->
            var item = addItem(child, index)
            // The last row hides its own d1 divider. With 3 children, only index 2 loses it.
            if (index == size - 1) {
                item.d1.visibility = View.GONE
            }
        }
        // When imId is null, the send button keeps its layout default visibility. Otherwise power
        // "1","3" decides it.
        if (imId != null) {
            if (UserPowerUtil.hasPower("1", "3")) {
                btn_send.visibility = View.VISIBLE
                btn_send.setOnClickListener {
                    ImHelper.startP2pSession(this, imId!!)
                }
            } else {
                btn_send.visibility=View.GONE
            }
        }
    }

    private fun addItem(child: Child, index: Int): View {
        // The row is inflated against ll_parent for its layout params but not attached, so addView
        // below adds it exactly once.
        val item = layoutInflater.inflate(R.layout.layout_parent_detail_item, ll_parent, false)
        item.tv_student_name.text = child.name
        item.tv_relation.text = child.relation
        // Only the first row shows the tv_child label. INVISIBLE, unlike GONE, keeps its space so
        // the later rows line up with the first.
        item.tv_child.visibility = if (index == 0) View.VISIBLE else View.INVISIBLE
        ll_parent.addView(item)

        return item
    }
}
