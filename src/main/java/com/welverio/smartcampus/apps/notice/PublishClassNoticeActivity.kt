/*
 * Screen for writing a class notice with a title, editor content from noticeEditLayout and a set
 * of target classes, and then posting it. The SoftInputListener stores the keyboard state in
 * isSoftInputShowing. That state, together with which edit text has focus, decides whether the
 * image button and the class chooser row are shown. Picked images come back through
 * onActivityResult and are added to the editor, while picked classes come back through the router
 * callback and fill selectedClass. Publishing checks the title, sends the editor content as a
 * request, and then closes the screen with RESULT_OK or shows the error as a toast.
 */
package com.welverio.smartcampus.apps.notice

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.core.os.bundleOf
import androidx.core.view.isVisible

import com.wellarel.code.base.BaseActivity
import com.wellarel.code.router.RouterHelper
import com.wellarel.code.utils.GlobalConstants
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.data.ClassInfo
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.request.ClassPublishNoticeRequest
import com.welverio.smartcampus.common.utils.PictureSelector
import com.welverio.smartcampus.common.view.SoftInputListener
import com.welverio.smartcampus.contacts.ChooseClassActivity

import io.reactivex.Observable

import kotlinx.android.synthetic.main.activity_publish_class_notice.*

import unnamed.gone
import unnamed.hideSoftInputMethod
import unnamed.visible

/**
 * 发布班级通知
 * */
class PublishClassNoticeActivity : BaseActivity() {
    /**
     * Holds the class ids from the chooser's "model_list" result; it stays empty, and is sent
     * empty, until the user picks classes.
     */
    var selectedClass: List<Long> = emptyList()
    /**
     * Set while a delayed keyboard-hide check is pending, so further touch callbacks do not queue
     * more checks.
     */
    var block = false
    override fun useTransStatusBar() = false

    /**
     * Keeps the last keyboard state so that the content focus listener can decide on the image
     * button.
     */
    var isSoftInputShowing = false
    lateinit var softListener: SoftInputListener
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_publish_class_notice)
        noticeEditLayout.setAttachedScrollView(sv)
        softListener = object : SoftInputListener(fl) {
            override fun onSoftInputChanged(isShow: Boolean) {
                isSoftInputShowing = isShow
                // The button shows only while the keyboard is up and the title is not focused, and
                // the class row is hidden while the keyboard is up.
                btn_add_img.isVisible = isShow && !et_title.hasFocus()
                ll_choose_class.isVisible = !isShow
            }
        }
        //只有在编辑的时候才显示图片按钮
        noticeEditLayout.getCurrentEditText {
            // Losing focus, or gaining it with the keyboard down, hides the image button.
            it.setOnFocusChangeListener { v, hasFocus ->
                if (hasFocus && isSoftInputShowing) {
                    btn_add_img.visible()
                } else btn_add_img.gone()
            }
        }
        // Focusability is turned on only inside this 100 ms delayed task, and then the title
        // requests focus.
        et_title.postDelayed({
            et_title.isFocusable = true
            et_title.isFocusableInTouchMode = true
            //请求获得焦点
            et_title.requestFocus()
        }, 100)
        //添加图片
        btn_add_img.setOnClickListener {
            PictureSelector.select(
                this,
                Int.MAX_VALUE,
                1
            )
        }


        btn_publish.setOnClickListener {
            // The title is trimmed, so one made only of whitespace counts as empty and stops
            // publishing with a toast.
            val title = et_title.text.trim().toString()
            if (title.isEmpty()) {
                showToast("请输入标题")
                return@setOnClickListener
            }
            // An empty content list becomes an error instead of an API call, and its message
            // reaches the toast in the error callback.
            noticeEditLayout.publishContentVoList.flatMap {
                if (it.isEmpty()) {
                    Observable.error(Exception("请输入通知内容"))
                } else {
                    GlobalApiHolder.newApi.publishNotice(
                        ClassPublishNoticeRequest(
                            selectedClass,
                            it,
                            title
                        )
                    )
                }
            }
                .compose(applyLife())
                .subscribe(
                    SimpleSubscriber(
                        this,
                        {
                            setResult(Activity.RESULT_OK)
                            finish()
                        },
                        { showToast(it.message) }
                    )
                )
        }

        ll_choose_class.setOnClickListener {
            RouterHelper.startActivityForResult(
                this,
                ChooseClassActivity::class.java,
                { intent, success ->
                    if (success) {
                        // A missing list leaves the earlier selection as it was; otherwise ids and
                        // names are replaced together, so classes A and B show as "A,B".
                        intent.getParcelableArrayListExtra<ClassInfo>("model_list")?.let {
                            this.selectedClass = it.map { it.cid }
                            tv_selected_class.text = it.joinToString(",") { it -> it.cname }
                        }
                    }
                },
                bundleOf(
                    "select_all" to true,
                    "choose_class_type" to 10,
                    "choose_class_isall" to GlobalConstants.NO
                )
            )
        }

        tv_cancel.setOnClickListener {
            onBackPressed()
        }

        sv.onTouchChanged = {
            if (!block) {
                // Acts only while the keyboard is up; after 50 ms it hides the keyboard if the
                // scroll view is still touched, then clears block.
                if (softListener.isShow) {
                    block = true
                    sv.postDelayed({
                        if (sv.isTouched) {
                            sv.hideSoftInputMethod()
                        }
                        block = false
                    }, 50)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK result with request code 123 is handled, and every returned path is
        // added to the editor as an image.
        if (requestCode == 123 && resultCode == Activity.RESULT_OK) {

            PictureSelector.getSelectPath(data)?.forEach {
                noticeEditLayout.addImage(it)
            }
        }
    }
}
