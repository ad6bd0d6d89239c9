/*
 * Lets a user request a verification code for a phone number, check it against the student uid
 * from the launching intent, then open TemporaryOkActivity with the returned face and key values.
 * The mTimer countdown and hasSendCode are shared state: both are set only after a code request
 * succeeds. Once that flag is set, back presses go through a confirmation dialog. When
 * TemporaryOkActivity reports success, this screen passes RESULT_OK back to its own caller and
 * closes.
 */
package com.welverio.smartcampus.features.mine.temporary

import android.app.Activity
import android.os.Bundle
import android.os.CountDownTimer
import android.widget.EditText
import android.widget.TextView
import com.wellarel.code.base.BaseActivity
import com.wellarel.code.model.model.ResultModel
import com.wellarel.code.router.RouterHelper
import com.wellarel.code.utils.ToastUtils
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.VerifyCodeReq
import com.welverio.smartcampus.common.net.api.VerifyCodeRsp

class TemporaryTransfersActivity: BaseActivity() {
    /**
     * Filled in getData during onCreate; it becomes 0 when the intent has no "student_uid" extra,
     * and verifyCode sends it unchecked.
     */
    var studentUid: Int? = null

    /**
     * Built on first use, so the dialog is only created if a back press happens after a code was
     * sent.
     */
    private val codeDialog: CodeHintDialog by lazy {
        CodeHintDialogBuilder(this).create()
    }

    /**
     * Runs 61 seconds with one tick per second; each tick shows the remaining whole seconds, so
     * 30500 ms remaining displays 30.
     */
    private val mTimer = object : CountDownTimer(60 * 1000L + 1000L, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            findViewById<TextView>(R.id.timeBtn).text = "${millisUntilFinished / 1000}s后，再次获取"
        }

        // Restores the enabled state, colour and background that getCode changed, so the user can
        // request a new code.
        override fun onFinish() {
            findViewById<TextView>(R.id.timeBtn).isEnabled = true
            findViewById<TextView>(R.id.timeBtn).text = "重发验证码"
            findViewById<TextView>(R.id.timeBtn).setTextColor(resources.getColor(R.color.temporary_color))
            findViewById<TextView>(R.id.timeBtn).background = resources.getDrawable(R.drawable.bg_time_btn_normal)
        }
    }

    /**
     * Set only by a successful code request and never reset, so every later back press opens the
     * dialog.
     */
    private var hasSendCode = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_temporary_transfers)
        getData()
        initListener()
    }

    private fun getData() {
        studentUid = intent.getIntExtra("student_uid", 0)
    }

    private fun initListener() {
        findViewById<TextView>(R.id.timeBtn).setOnClickListener {
            val phoneNumber = findViewById<EditText>(R.id.etPhoneNumber).text.toString()
            // Only inputs shorter than 11 characters are rejected; longer input passes on to the
            // request.
            if (phoneNumber.isNullOrEmpty() || phoneNumber.length < 11) {
                ToastUtils.showToast("请输入正确的手机号")
                return@setOnClickListener
            }

            getCode(phoneNumber)
        }

        findViewById<TextView>(R.id.nextBtn).setOnClickListener {
            val phoneNumber = findViewById<EditText>(R.id.etPhoneNumber).text.toString()
            if (phoneNumber.isNullOrEmpty() || phoneNumber.length < 11) {
                ToastUtils.showToast("请输入正确的手机号")
                return@setOnClickListener
            }

            // Only emptiness is checked here; whether the code is correct is left to
            // temporaryCodeVerify.
            val code: String? = findViewById<EditText>(R.id.etVerificationCode).text.toString()
            if (code.isNullOrEmpty()) {
                ToastUtils.showToast("验证码错误")
                return@setOnClickListener
            }

            verifyCode(phoneNumber, code)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops pending ticks from reaching views after the activity is gone.
        mTimer.cancel()
    }

    private fun getCode(phoneNumber: String) {
        GlobalApiHolder.faceApi.getTemporaryCode(phoneNumber)
            .compose(applyLife())
            .subscribe(SimpleSubscriber<ResultModel<String>>(this, {
                // All of these steps run only on success; a failed request leaves the button
                // clickable and only shows the error message.
                hasSendCode = true
                mTimer.start()
                findViewById<TextView>(R.id.timeBtn).isEnabled = false
                findViewById<TextView>(R.id.timeBtn).setTextColor(resources.getColor(R.color._99))
                findViewById<TextView>(R.id.timeBtn).background = resources.getDrawable(R.drawable.bg_time_btn_select)
            }, {
                ToastUtils.showToast(it.message)
            }))
    }

    private fun verifyCode(phoneNumber: String, code: String) {
        val verifyCodeReq = VerifyCodeReq(code, phoneNumber, studentUid!!)
        GlobalApiHolder.faceApi.temporaryCodeVerify(verifyCodeReq)
            .compose(applyLife())
            .subscribe(SimpleSubscriber<ResultModel<VerifyCodeRsp?>>(this, {
                // A success response with null data does nothing, so the user stays on this screen
                // with no message.
                val data = it.data
                if (data != null) {
                    val bundle = Bundle()
                    bundle.putString("phone_number", phoneNumber)
                    bundle.putString("face_url", data.faceUrl)
                    bundle.putString("phone_key", data.phoneKey)
                    bundle.putInt("student_uid", studentUid!!)
                    RouterHelper.startActivityForResult(
                        this@TemporaryTransfersActivity,
                        TemporaryOkActivity::class.java,
                        { intent, success ->
                            if (success) {
                                // Passes the child's success on to whoever started this activity;
                                // a cancelled child leaves this screen open.
                                setResult(Activity.RESULT_OK)
                                finish()
                            }
                        },
                        bundle
                    )
                }
            }, { ToastUtils.showToast(it.message)}))
    }

    override fun onBackPressed() {
        if (hasSendCode) {
            showDialog()
        } else {
            super.onBackPressed()
        }
    }

    private fun showDialog() {
        // The handler is assigned again before each show, and only the left button is given an
        // action here.
        codeDialog.leftClick = {
            finish()
        }

        codeDialog.show()

    }
}
