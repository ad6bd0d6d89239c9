/*
 * Fills the detail fields from the parcelled application and, only while its status is pending,
 * wires the agree and refuse buttons. Refusal and direct agreement both call verifyApply; a
 * parent's agreement goes through the student picker instead. Both paths end in decided, which
 * sets RESULT_OK and closes the screen.
 */
package com.welverio.smartcampus.features.message.list

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.wellarel.code.base.BaseActivity
import com.wellarel.code.router.RouterHelper
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.adultAvatar
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.request.VerifyApplyReq
import com.welverio.smartcampus.common.net.api.response.ApplyData
import unnamed.gone
import unnamed.visible

/**
 * One application to join a class, passed in as "apply_data". A pending one can be agreed or
 * refused: a parent's is matched to a student of the class first (SelectApplyStudentActivity),
 * a teacher's is verified at once. Closes with RESULT_OK once the application is decided.
 */
class ApplyDetailActivity : BaseActivity() {

    private var applyData: ApplyData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_apply_detail)
        // Without the extra, applyData stays null: no field is filled and the buttons get no
        // listeners.
        applyData = intent.getParcelableExtra("apply_data")
        findViewById<TextView>(R.id.titleTv).text = "申请信息"
        findViewById<TextView>(R.id.leftBtn).setOnClickListener { finish() }
        applyData?.let { showApply(it) }
    }

    private fun showApply(item: ApplyData) {
        findViewById<ImageView>(R.id.userHead).adultAvatar(item.headImg)
        // Type 1 is a parent's application, so the relation is appended to the student name.
        findViewById<TextView>(R.id.userName).text = if (item.type == 1) item.sName + item.relation else item.sName
        findViewById<TextView>(R.id.applyInfo).text = "申请加入" + item.cname
        findViewById<TextView>(R.id.phoneTv).text = item.phone
        val agreeBtn = findViewById<TextView>(R.id.agreeBtn)
        val refuseBtn = findViewById<TextView>(R.id.refuseBtn)
        val applyStatus = findViewById<TextView>(R.id.applyStatus)
        // Status 0 is pending; 1 shows the agreed label, and any other value shows the refused
        // label.
        if (item.status == 0) {
            applyStatus.gone()
            agreeBtn.setOnClickListener { agree(item) }
            // Refusing always goes straight to verifyApply with type 2, whatever the applicant's
            // type.
            refuseBtn.setOnClickListener { verifyApply(request(item, 2)) }
        } else {
            agreeBtn.gone()
            refuseBtn.gone()
            applyStatus.text = if (item.status == 1) "已同意" else "已拒绝"
            applyStatus.visible()
        }
    }

    /** type 1 agrees and 2 refuses, as the list's status reads them. */
    private fun request(item: ApplyData, type: Int) =
        VerifyApplyReq(item.aid ?: 0, type, sName = item.sName, cid = item.cid, cname = item.cname)

    /**
     * Types other than 1 are verified at once. Type 1 passes the prepared agree request as
     * "apply_request", and only an ok result closes this screen, passing on the picker's
     * "apply_info" text.
     */
    private fun agree(item: ApplyData) {
        if (item.type != 1) {
            verifyApply(request(item, 1))
            return
        }
        val bundle = Bundle().apply { putParcelable("apply_request", request(item, 1)) }
        RouterHelper.startActivityForResult(this, SelectApplyStudentActivity::class.java, { data, ok ->
            if (ok) decided(data.getStringExtra("apply_info"))
        }, bundle)
    }

    /**
     * Only response code 200 counts as decided; any other code or an error shows its message and
     * leaves the screen open.
     */
    private fun verifyApply(request: VerifyApplyReq) {
        GlobalApiHolder.newApi
            .verifyApply(request)
            .compose(applyLife())
            .subscribe(SimpleSubscriber(this, {
                if (it.responseCode == 200) decided(null) else showToast(it.responseMessage)
            }, {
                showToast(it.message)
            }))
    }

    /**
     * Info is null after a direct verify, so only the picker path can show a toast before
     * RESULT_OK is set.
     */
    private fun decided(info: String?) {
        if (!TextUtils.isEmpty(info)) showToast(info)
        setResult(Activity.RESULT_OK, Intent())
        finish()
    }
}
