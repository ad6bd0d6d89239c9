/*
 * Lets a user write a school notification with a title and a rich body, pick who receives it, and
 * publish it. The chosen audience is kept in selectedType and selectedUser. The chooser screen's
 * result overwrites both, and the publish click reads them into each CreateSchoolNewsRequest. The
 * keyboard listener and the body editor's focus listener both switch the add-image button, sharing
 * isSoftInputShowing. Images picked through PictureSelector come back in onActivityResult and are
 * inserted into noticeEditLayout.
 */
package com.welverio.smartcampus.apps.school_notification

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.wellarel.code.base.BaseActivity
import com.wellarel.code.model.model.ResultModel
import com.wellarel.code.router.RouterHelper
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.request.CreateSchoolNewsRequest
import com.welverio.smartcampus.common.net.api.response.TeacherId
import com.welverio.smartcampus.common.utils.PictureSelector
import com.welverio.smartcampus.common.view.SoftInputListener

import kotlinx.android.synthetic.main.activity_publish_school_notification.*

import unnamed.gone
import unnamed.visible

/**
 * @comment 学校通知发布界面
 */
class SchoolNotificationPublishActivity : BaseActivity() {

    /**
     * Audience code sent with the request and shown in tv_selected_class: 1 shows the all-teachers
     * label, 2 the some-teachers label, and 0 or any other value the all-teachers-and-students
     * label.
     */
    private var selectedType: Int = 0
    /**
     * Written by the keyboard listener and read by the body editor's focus listener, so a focus
     * change can tell whether the keyboard is open.
     */
    var isSoftInputShowing = false
    /**
     * Teacher ids as strings, filled only when selectedType is 2 and cleared on every confirmed
     * choice, so choosing type 0 or 1 sends an empty list.
     */
    private val selectedUser = arrayListOf<String>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_publish_school_notification)
        noticeEditLayout.setAttachedScrollView(sv)
        noticeEditLayout.setEditHint("请输入通知内容")
        object : SoftInputListener(fl) {
            override fun onSoftInputChanged(isShow: Boolean) {
                isSoftInputShowing = isShow
                // With the keyboard open, the button stays hidden while the title has focus, since
                // images go into the body editor.
                btn_add_img.visibility = if (isShow && !et_title.hasFocus()) View.VISIBLE else View.GONE
                ll_choose_user.visibility = if (isShow) View.GONE else View.VISIBLE
            }
        }
        et_title.postDelayed({
            et_title.isFocusable = true
            et_title.isFocusableInTouchMode = true
            et_title.requestFocus()
        }, 100)

        noticeEditLayout.getCurrentEditText {
            it.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus && isSoftInputShowing) {
                    btn_add_img.visible()
                } else {
                    btn_add_img.gone()
                }
            }
        }

        btn_add_img.setOnClickListener {
            PictureSelector.select(this, Integer.MAX_VALUE, 1)
        }
        btn_publish.setOnClickListener {
            val title = et_title.text.trim().toString()
            if (title.isEmpty()) {
                showToast("请输入标题")
            } else {
                // Each value emitted by publishContentVoList becomes one publishSchoolNews call
                // carrying the same title and audience.
                noticeEditLayout.publishContentVoList.flatMap {
                    GlobalApiHolder.newApi.publishSchoolNews(body = CreateSchoolNewsRequest(it, selectedUser, title, selectedType))
                }
                        .compose(applyLife())
                        .subscribe(SimpleSubscriber<ResultModel<String>>(this, {
                            // RESULT_OK tells the calling screen that a notification was
                            // published.
                            setResult(Activity.RESULT_OK)
                            showToast(it.responseMessage)
                            finish()
                        }, {
                            showToast(it.message)
                        }))
            }
        }

        ll_choose_user.setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("select_type", selectedType)
            // Current picks are passed only for type 2, so the chooser receives the existing
            // teacher list.
            if (selectedType == 2) {
                bundle.putStringArrayList("sub_teacher", selectedUser)
            }
            RouterHelper.startActivityForResult(this, SchoolNotificationChooseUserActivity::class.java, { data, suc ->
                if (suc) {
                    //如果选择了
                    selectedType = data.getIntExtra("choose_user_type", 0)
                    selectedUser.clear()
                    if (selectedType == 2) {
                        val parcelableArrayListExtra = data.getParcelableArrayListExtra<TeacherId>("sub_teacher_id")
                        parcelableArrayListExtra.forEach {
                            // A null teacherId is kept as an empty-string entry rather than
                            // skipped.
                            selectedUser.add(it.teacherId?.toString() ?: "")
                        }
                    }
                    tv_selected_class.text = when (selectedType) {
                        0 -> "全体师生"
                        1 -> "全体教师"
                        2 -> "部分教师"
                        else -> "全体师生"
                    }
                }
            }, bundle)
        }

        tv_cancel.setOnClickListener {
            onBackPressed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results with request code 123 and RESULT_OK are handled; each returned path is
        // appended to the editor as an image, and a null path list adds nothing.
        if (requestCode == 123 && resultCode == Activity.RESULT_OK) {
            PictureSelector.getSelectPath(data)?.forEach {
                noticeEditLayout.addImage(it)
            }
        }
    }

    override fun useTransStatusBar(): Boolean {
        return false
    }
}
