/*
 * Runs the verification-code step of registration: it requests a code as soon as the view exists,
 * shows a 60-second countdown before a resend is offered, submits the entered code, and passes an
 * accepted code on through nextStepCallback. Its observers on the activity-scoped
 * RegisterViewModel handle the request result, the verify result, the account and failures. The
 * code the user enters is kept in mCode, so the callback forwards the same code that was verified.
 * The countdown timer is restarted on each resend and cancelled in onDestroy.
 */
package com.welverio.smartcampus.features.login.feature.register

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.old.BaseFragment
import com.welverio.smartcampus.common.extensions.isPhoneNumber
import com.welverio.smartcampus.features.login.feature.shortToast
import com.welverio.smartcampus.features.login.feature.viewModelFactory
import com.welverio.smartcampus.features.login.utils.formatPhone
import com.welverio.smartcampus.features.login.view.VerificationCodeView
import com.orhanobut.logger.Logger
import com.orhanobut.logger.Printer
import unnamed.failure
import unnamed.invisible
import unnamed.observe
import unnamed.visible

class VerifyCodeFragment : BaseFragment() {

    private val printer = Logger.t("VerifyCodeFragment")

    private lateinit var registerViewModel: RegisterViewModel

    lateinit var nextStepCallback: (String) -> Unit

    /**
     * Counts down 60 seconds in 1-second ticks. When it finishes, it hides the countdown text and
     * shows the resend link.
     */
    private val mTimer = object : CountDownTimer(60000L, 1000L) {
        override fun onFinish() {
            view!!.findViewById<TextView>(R.id.sendTips)?.invisible()
            view!!.findViewById<TextView>(R.id.resendCodeTv)?.visible()
        }

        override fun onTick(millisUntilFinished: Long) {
            // Whole seconds left. For example, 45300 ms becomes 45 and shows "00:45", and 5000 ms
            // becomes 5 and is padded to "00:05".
            val countDownTime = millisUntilFinished / 1000

            view!!.findViewById<TextView>(R.id.sendTips)?.text = "00:${countDownTime.toString().padStart(2, '0')}" + "后可重发验证码"
        }
    }

    private fun requestCodeStatus(requestResult: Boolean) {
        val resendCodeTv: TextView = getView()!!.findViewById<TextView>(R.id.resendCodeTv)
        // The resend link is re-enabled whatever the outcome, and only the toast differs.
        resendCodeTv.isEnabled = true
        if (requestResult) {
            notify("已发送验证码")
        } else {
            notify("验证码发送失败, 请稍候再试")
        }
    }

    private fun notify(content: String) {
        requireContext().shortToast(content)
    }

    var mCode: String? = null

    private fun verifyingCodeStatus(verifyResult: Boolean?) {
        if (verifyResult == true) {
            // A null mCode is passed on as an empty string.
            nextStepCallback(mCode ?: "")
        } else {
            notify("验证码不匹配, 请重新获取验证码")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.register_verify_code_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getView()!!.findViewById<TextView>(R.id.sendTips).visible()
        val viewModel = ViewModelProviders.of(
            activity!!,
            viewModelFactory(this)
        ).get(RegisterViewModel::class.java)
        observe(viewModel.verificationCodeStatus) { requestCodeStatus(it!!) }
        observe(viewModel.verifyCodeStatus, ::verifyingCodeStatus)
        observe(viewModel.account) {
            // The phone text is filled only for non-null accounts that pass isPhoneNumber, and it
            // is shown formatted.
            if (it != null && it.isPhoneNumber()) {
                val phoneTv: TextView = getView()!!.findViewById(R.id.phoneTv)
                phoneTv.text = it.formatPhone()
            }
        }
        failure(viewModel.failure, ::handleFailure)
        registerViewModel = viewModel
        // The first code request is sent only after the observers are registered, so its result
        // reaches requestCodeStatus.
        registerViewModel.verificationCode()
        val codeView: VerificationCodeView = getView()!!.findViewById(R.id.codeView)
        // Fires with the completed code, which is kept for nextStepCallback and sent for checking.
        codeView.setOnCodeFinishListener {
            mCode = it
            registerViewModel.verifyCode(it)
        }

        mTimer.start()
        // The resend link stays hidden until the timer's onFinish shows it again.
        getView()!!.findViewById<TextView>(R.id.resendCodeTv).invisible()
        // A resend requests a new code, hides the link again and starts a fresh countdown.
        getView()!!.findViewById<TextView>(R.id.resendCodeTv).setOnClickListener {
            registerViewModel.verificationCode()
            getView()!!.findViewById<TextView>(R.id.resendCodeTv).invisible()
            mTimer.start()
        }

        getView()!!.findViewById<TextView>(R.id.errorTips).setOnClickListener {
            logger.i("跳转到收不到验证码帮助页")
            (compatActivity)?.addCompatFragment(VerifyCodeHelperFragment())
        }
    }

    override fun onDestroy() {
        // Cancelling stops ticks from touching views after the fragment is destroyed.
        mTimer.cancel()
        super.onDestroy()
    }

}
