/*
 * Shows a parent's contact record and lets the user edit it: the phone number, the list of
 * children and face enrollment, which comes from BaseFaceEditActivity. onCreate renders the
 * "model" UserDetail extra at once and then replaces it with data fetched from
 * getTeacherParentDetail; pull-to-refresh runs the same fetch again. Save sends the trimmed phone
 * through editParentInfo and then chains into saveFace, finishing with RESULT_OK. Delete asks for
 * confirmation, calls deleteParent and returns RESULT_OK with "is_deleted" set to true. userDetail
 * and parentId are shared state that each successful fetch overwrites, and the face hooks read
 * userName and userId from userDetail.
 */
package com.welverio.smartcampus.contacts.feature.students

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.wellarel.code.network.response.Response
import com.wellarel.code.router.RouterHelper
import com.wellarel.code.ui.IOSDialogBuilder
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.BaseSubscriberForUI
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.feature.contacts.request.EditParentRequest
import com.welverio.smartcampus.common.feature.contacts.response.UserDetail
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.TeacherParentDetailRequest
import com.welverio.smartcampus.common.net.api.request.DeleteParentRequest
import com.welverio.smartcampus.common.ui.dialog.BottomMenuDialog
import com.welverio.smartcampus.common.ui.dialog.BottomMenuItem
import com.welverio.smartcampus.contacts.data.NeedDialogUtil
import com.welverio.smartcampus.contacts.feature.AddChildActivity
import com.welverio.smartcampus.contacts.feature.BaseFaceEditActivity
import com.welverio.smartcampus.contacts.feature.teachers.NewContactMessageActivity
import kotlinx.android.synthetic.main.activity_parent_detail_edit.*
import kotlinx.android.synthetic.main.layout_parent_detail_item.view.*
import unnamed.loadAvatar

class ParentDetailEditActivity : BaseFaceEditActivity() {

    /**
     * Starts as the model's userId and is replaced by the userId of each fetch. It is sent with
     * both the detail and edit requests, and it goes to AddChildActivity as "id", with 0 when
     * null.
     */
    var parentId: Long? = null
    private var imId: String? = null

    /**
     * Backs userName and userId for the face base class, and initData overwrites it with each
     * detail it renders.
     */
    var userDetail: UserDetail? = null

    private var cpid = 0L
    override val userName: String?
        get() = userDetail?.username
    override val userId: Long?
        get() = userDetail?.uid
    override val schoolId: Long
        get() = LoginUser.getSchoolId()

    override val type: Int
        get() = 2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_parent_detail_edit)

        // Without a "model" extra nothing is rendered or fetched, and parentId stays null, so a
        // later pull-to-refresh requests a null id.
        userDetail = intent.getParcelableExtra("model")
        userDetail?.let {
            // initData binds the add-child click before parentId is assigned here, which is fine
            // because the click handler reads parentId only when it runs.
            initData(it)
            parentId = it.userId

            // The detail from the extra shows first, and the server copy then replaces it while
            // the spinner is shown.
            getData(true)
        }

        if (userDetail == null) {
            NeedDialogUtil.needDialog(false)
        } else {
            NeedDialogUtil.needDialog(true)
        }

        if (intent.hasExtra("im_id")) imId = intent.getStringExtra("im_id")
        srl.setOnRefreshListener {
            getData(false)
        }

        btn_save.setOnClickListener {
            // A blank phone after trimming is rejected, and so is one shorter than 11 characters;
            // for example, "1380013800" (10 characters) fails, while any string of 11 or more
            // characters passes with no digit check.
            var phone = et_phone.text.toString()
            phone = phone.trim()
            if (TextUtils.isEmpty(phone)) {
                showToast("请输入电话号码")
                return@setOnClickListener
            }
            if (phone.length < 11) {
                showToast("手机号码格式不正确")
                return@setOnClickListener
            }
            // The phone update runs first. When isAdd is set, saveFace receives the uid from that
            // response; otherwise it takes no argument. A failure at either step shows its message
            // and leaves the screen open.
            GlobalApiHolder.globalApi.editParentInfo(EditParentRequest(parentId, phone))
                .compose(applyLife())
                .flatMap<Boolean> {
                    if (isAdd) {
                        saveFace(it.data?.uid)
                    } else {
                        saveFace()
                    }
                }
                .compose(applyLife())
                .subscribe(
                    SimpleSubscriber(this, {
                        // This result carries no extras, so the caller can tell a save from a
                        // delete because "is_deleted" is absent.
                        setResult(Activity.RESULT_OK)
                        onBackPressed()
                    }, {
                        showToast(it.message)
                    })
                )
        }
        btn_delete_parent.setOnClickListener {

            IOSDialogBuilder(this)
                .message("确定删除吗")
                .leftClick {
                    // A failed delete shows the error message and the screen stays open.
                    GlobalApiHolder.newApi.deleteParent(DeleteParentRequest(userDetail?.userId))
                        .compose(applyLife())
                        .subscribe(SimpleSubscriber(this, {
                            val intent = Intent()
                            intent.putExtra("is_deleted", true)
                            setResult(Activity.RESULT_OK, intent)
                            onBackPressed()
                        }, {
                            showToast(it.message)
                        }))

                }
                .create()
                .show()
        }

    }

    /**
     * Refetches the detail by parentId. onCreate passes true to turn on the spinner itself, while
     * pull-to-refresh passes false because the swipe already shows the spinner.
     */
    fun getData(showRefreshing: Boolean = false) {
        if (showRefreshing) srl.isRefreshing = true
        GlobalApiHolder.globalApi.getTeacherParentDetail(
            TeacherParentDetailRequest(
                parentId,
                1L
            )
        )
            .compose(applyLife())
            .subscribe(BaseSubscriberForUI<Response<UserDetail>>(srl, 1, {
                // A null response, or a response with null data, leaves the current screen
                // unchanged.
                if (it == null) return@BaseSubscriberForUI

                val data = it.data ?: return@BaseSubscriberForUI

                // parentId takes the server's userId, while the face lookup uses uid.
                parentId = data.userId
                initData(data)
                getFace(data.uid, 2)

            }, {
                showToast(it.message)
            }, false))
    }

    /**
     * Re-renders the whole screen. It clears ll_parent first so that repeated fetches don't stack
     * duplicate child rows, and it rebinds the add button on each call.
     */
    private fun initData(userDetail: UserDetail) {
        ll_content.isVisible = true

        this@ParentDetailEditActivity.userDetail = userDetail
        iv_avatar.loadAvatar(userDetail.avatarUrl)
        tv_name.text = userDetail.username
        // The selected state is on only when sex == 1; any other value, null included, clears it.
        tv_name.isSelected = userDetail.sex == 1
        et_phone.setText(userDetail.phone)
        ll_parent.removeAllViews()
        userDetail.children?.forEachIndexed { index, child ->
            addItem(child.name, child.relation, index)
        }
        btn_add.setOnClickListener {
            val bundle = Bundle()
            bundle.putLong("id", parentId ?: 0)
            bundle.putLong("class_id", intent.getLongExtra("class_id", 0))
            RouterHelper.startActivityForResult(
                this@ParentDetailEditActivity,
                AddChildActivity::class.java, { intent: Intent, isOk: Boolean ->
                    if (isOk) {
                        val childName = intent.getStringExtra(KEY_CHILD_NAME)
                        val relation = intent.getStringExtra(KEY_RELATION)
                        // The new row's index is the current row count, so it shows the tv_child
                        // label only when the list was empty. The row exists only locally until
                        // the next fetch rebuilds the list.
                        val index = ll_parent.childCount
                        if (childName != null && relation != null) {
                            addItem(childName, relation, index)
                        }
                    }
                }, bundle
            )
        }
    }

    private fun addItem(childName: String?, relation: String?, index: Int): View {
        val view =
            layoutInflater.inflate(R.layout.layout_parent_detail_item, ll_parent, false)
        view.tv_student_name.text = childName
        view.tv_relation.text = relation
        // Only the row at index 0 shows tv_child; later rows hide it but keep its space.
        view.tv_child.isInvisible = index != 0
        ll_parent.addView(view)
        return view
    }

    override fun onCreateFaceClickBottomDialog(block: (View, Int) -> Unit): BottomMenuDialog {
        // The name shown in tv_name is passed as the dialog's second argument.
        val sex = tv_name.text.toString()
        return BottomMenuDialog(
            this,
            sex,
            arrayOf(
                BottomMenuItem("拍照录入"),
                BottomMenuItem("通知家长自行录入")
            ),
            block
        )
    }

    /**
     * Opens NewContactMessageActivity with this single user as the only target and "3" as the
     * notify user type.
     */
    override fun onSendAddFaceMessage() {
        val bundle = Bundle()
        // Ids carry the uid string (a null uid becomes "null"); names carry the user name.
        bundle.putStringArrayList("arg_target_ids", arrayListOf(userId.toString()))
        bundle.putStringArrayList("arg_target_names", arrayListOf(userName ?: ""))
        bundle.putString("arg_notify_user_type", "3")
        RouterHelper.startActivity(
            this,
            NewContactMessageActivity::class.java, bundle
        )

    }

}
