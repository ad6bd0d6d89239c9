/*
 * Lets the user pick one student from a class roster to attach to an apply request, then submits
 * that request for verification. onCreate reads the request extra, takes the class id and name
 * from it, wires the title bar, builds the list adapter and loads the roster. Tapping a row
 * toggles the shared selectStudent field, which both the adapter and the right title button read.
 * Submitting copies the chosen student's id into the request. A 200 response returns a result to
 * the caller, while one specific response code opens a confirm dialog and then a bottom sheet that
 * modifies the apply and retries verification.
 */
package com.welverio.smartcampus.features.message.list

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.wellarel.code.base.BaseActivity
import com.wellarel.code.router.RouterHelper
import com.wellarel.code.utils.ToastUtils
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.feature.contacts.request.ClassIdRequest
import com.welverio.smartcampus.common.feature.contacts.response.SimpleStudent
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.request.ModifyApplyReq
import com.welverio.smartcampus.common.net.api.request.VerifyApplyReq
import com.welverio.smartcampus.contacts.AddStudentActivity
import com.google.android.material.bottomsheet.BottomSheetDialog

import org.json.JSONException
import org.json.JSONObject

class SelectApplyStudentActivity : BaseActivity() {

    /**
     * Class whose students are listed; stays 0 when the intent carries no request.
     */
    @JvmField
    var classId: Long = 0L

    @JvmField
    var className: String? = ""

    /**
     * Request taken from the "apply_request" extra; its csid is filled in on submit, and the same
     * object is resent after a modification.
     */
    @JvmField
    var request: VerifyApplyReq? = null

    private lateinit var adapter: BaseQuickAdapter<SimpleStudent, ViewHolder>
    private var titleTv: TextView? = null
    private var leftBtn: TextView? = null
    private var rightBtn: TextView? = null

    /**
     * Currently chosen row, or null. Rows are matched by studentId, so a reloaded list with new
     * objects still shows the same student as checked.
     */
    private var selectStudent: SimpleStudent? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_apply_student)
        // Must run before initAdapter and getData, because the footer and the roster query read
        // classId, className and request.
        request = intent.getParcelableExtra("apply_request")
        classId = request?.cid?.toLong() ?: 0L
        className = request?.cname
        initTitleBar()
        initAdapter()
        getData()
    }

    private fun initTitleBar() {
        titleTv = findViewById(R.id.titleTv)
        leftBtn = findViewById(R.id.leftBtn)
        rightBtn = findViewById(R.id.rightBtn)
        titleTv?.text = "申请信息"
        leftBtn?.setOnClickListener { finish() }
        rightBtn?.setOnClickListener {
            if (selectStudent == null) {
                ToastUtils.showToast("请选择学生")
            } else {
                // Mutates the held request in place, so a later retry from the modify sheet sends
                // the same csid.
                request?.run {
                    csid = selectStudent?.studentId?.toInt()
                    verifyApply(this)
                }
            }
        }
    }

    /**
     * Routes on responseCode: 200 finishes with a result, the listed code opens the confirm
     * dialog, and any other code toasts the server message. Failures reported by the subscriber
     * toast the throwable's message.
     */
    fun verifyApply(request: VerifyApplyReq) {
        GlobalApiHolder.newApi
            .verifyApply(request)
            .compose(applyLife())
            .subscribe(SimpleSubscriber(this@SelectApplyStudentActivity, {
                when (it.responseCode) {
                    200 -> {
                        var message = ""
                        // content is parsed as a JSON object, and its "title" is prefixed to a
                        // fixed suffix. If content is null or has no parseable title, the result
                        // extra carries an empty string.
                        it.data?.content?.let { data ->
                            message = try {
                                JSONObject(data).getString("title") + "，现在ta可以看到宝宝的相关内容了！"
                            } catch (e: JSONException) {
                                e.printStackTrace()
                                ""
                            }
                        }
                        val intent = Intent()
                        intent.putExtra("apply_info", message)
                        // The caller receives RESULT_OK with "apply_info" before the screen
                        // closes.
                        setResult(Activity.RESULT_OK, intent)
                        onBackPressed()
                    }
                    // Application already exists: offer to modify it
                    40000130 -> showDuplicateDialog(request, it.responseMessage ?: "")
                    else -> showToast(it.responseMessage)
                }
            }, {
                showToast(it.message)
            }))
    }

    private fun initAdapter() {
        adapter = object :
            BaseQuickAdapter<SimpleStudent, ViewHolder>(R.layout.item_apply_select_student) {
            override fun convert(helper: ViewHolder, item: SimpleStudent?) {
                item?.run {
                    helper.selectView?.isChecked =
                        (selectStudent != null && selectStudent?.studentId == studentId)
                    helper.studentName?.text = studentName
                    helper.itemView.setOnClickListener {
                        // Tapping the already selected row clears the selection and disables the
                        // submit button. Tapping any other row selects it and enables the button.
                        if (selectStudent != null && selectStudent?.studentId == studentId) {
                            selectStudent = null
                            rightBtn?.setTextColor(resources.getColor(R.color._33_trans_30))
                            rightBtn?.isEnabled = false
                        } else {
                            selectStudent = this
                            rightBtn?.setTextColor(resources.getColor(R.color._33))
                            rightBtn?.isEnabled = true
                        }
                        notifyDataSetChanged()
                    }
                }
            }

            // Overridden so the adapter builds this inner ViewHolder with its looked-up views.
            override fun createBaseViewHolder(view: View?): ViewHolder {
                return ViewHolder(view)
            }
        }
        val footerView =
            View.inflate(this@SelectApplyStudentActivity, R.layout.item_select_student_footer, null)
        footerView as LinearLayout
        // The footer opens AddStudentActivity with the class and the applicant's student name
        // prefilled. On a successful result the roster is fetched again.
        footerView.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("class_name", className)
            bundle.putLong("class_id", classId)
            bundle.putString("student_name", request?.sName)
            RouterHelper.startActivityForResult(
                this@SelectApplyStudentActivity,
                AddStudentActivity::class.java,
                { _, ok ->
                    if (ok) {
                        getData()
                    }
                },
                bundle
            )
        }
        adapter.addFooterView(footerView)
        findViewById<RecyclerView>(R.id.studentRv).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.studentRv).adapter = adapter
    }

    inner class ViewHolder(item: View?) : BaseViewHolder(item) {
        val studentName = item?.findViewById<TextView>(R.id.studentName)
        val selectView = item?.findViewById<CheckBox>(R.id.selectView)
    }

    /**
     * Fetches the roster for classId and replaces the adapter data. A response with null data
     * leaves the current list unchanged.
     */
    fun getData() {
        GlobalApiHolder.newApi
            .getClassStudentList(ClassIdRequest(classId))
            .compose(applyLife())
            .subscribe(SimpleSubscriber(this@SelectApplyStudentActivity,
                {
                    it.data?.let { students -> adapter.setNewData(students) }
                },
                {
                    ToastUtils.showToast(it.message)
                }))
    }

    private fun showDuplicateDialog(request: VerifyApplyReq, content: String) {
        DuplicateDialog(this,content) {
            showModifyDialog(request)
        }.show()
    }

    /**
     * Confirm dialog showing the server message. Agree runs the callback before dismissing, and
     * cancel only dismisses.
     */
    private class DuplicateDialog(
        context: Context,
        content: String,
        agreeClick: (() -> Unit)?
    ) :
        Dialog(context, R.style.Dialog) {
        init {
            setContentView(R.layout.t_dialog_apply_duplicate)
            window.findViewById<TextView>(R.id.content_tv).text = content
            window.findViewById<TextView>(R.id.cancel_button).setOnClickListener { dismiss() }
            window.findViewById<TextView>(R.id.agree_button).setOnClickListener {
                agreeClick?.invoke()
                dismiss()
            }
        }
    }


    /**
     * Bottom sheet asking for new relation text. Non-empty input sends ModifyApplyReq with the
     * request's aid, and on success calls verifyApply again with the same request. If the server
     * returns the same code again, the flow loops back through both dialogs. The sheet is
     * dismissed right after sending, without waiting for the response.
     */
    private fun showModifyDialog(request: VerifyApplyReq) {
        val modifyDialog = BottomSheetDialog(this, R.style.DimBackgroundBottomSheetDialog)
        val modifyView =
            layoutInflater.inflate(R.layout.t_dialog_apply_modify_bottom, null, false)
        val editText = modifyView.findViewById<EditText>(R.id.input_relation)
        modifyView.findViewById<TextView>(R.id.cancel_button).setOnClickListener { modifyDialog.dismiss() }
        modifyView.findViewById<TextView>(R.id.agree_button).setOnClickListener {
            // Empty input shows a toast and leaves the sheet open.
            if (editText.length() > 0) {
                GlobalApiHolder.newApi
                    .modifyApply(ModifyApplyReq(request.aid, editText.text.toString()))
                    .compose(applyLife())
                    .subscribe(SimpleSubscriber(this@SelectApplyStudentActivity, {
                        verifyApply(request)
                    }, {
                        showToast(it.message)
                    }))
                modifyDialog.dismiss()
            } else {
                showToast("请输入新关系")
            }
        }
        modifyDialog.setContentView(modifyView)
        setWhiteNavigationBar(modifyDialog)
        modifyDialog.show()
    }
}
