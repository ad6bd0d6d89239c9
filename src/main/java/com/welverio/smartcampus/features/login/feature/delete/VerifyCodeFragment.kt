/*
 * Runs the SMS-code verification step of account deletion. When the view is created, it checks
 * that the account is a phone number, requests a code and starts a 60-second countdown that keeps
 * the resend control hidden until it ends. The next button is enabled only while the code view
 * reports a complete code. Pressing it shows a confirmation dialog, and agreeing sends the
 * account, code and stored reason to the delete API. On success, the stored token and user info
 * are cleared and the user must log in again.
 */
package com.welverio.smartcampus.features.login.feature.delete

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View

import com.wellarel.code.base.BaseFragment
import com.wellarel.code.utils.ActivityHelper
import com.wellarel.code.utils.SPUtils
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.BaseApplication
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.extensions.isPhoneNumber
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.request.DeleteRequestWithCode
import com.welverio.smartcampus.features.DEL_ACCOUNT_VERIFY_PWD
import com.welverio.smartcampus.features.TIP_VERIFY_CODE
import com.welverio.smartcampus.features.login.usecase.VerificationCode
import com.welverio.smartcampus.features.login.utils.encodePhone
import com.welverio.smartcampus.features.login.view.VerificationCodeView
import kotlinx.android.synthetic.main.fragment_delete_account_verify_code.*

import unnamed.gone
import unnamed.visible

class VerifyCodeFragment : BaseFragment() {

    /**
     * Read once when the fragment is built; the same value is used for the SMS request, the masked
     * phone display and the delete request.
     */
    private val account = LoginUser.getAccount()

    /**
     * Empty whenever the code is incomplete, since any deletion in the code view resets it.
     */
    private var verifyCode = ""

    private val verificationCodeUseCase by lazy {
        VerificationCode((requireActivity().application as BaseApplication).mSmsRepository)
    }

    private val dialogBuilder by lazy {
        DeleteConfirmDialogBuilder(requireContext()).create()
    }

    /**
     * Read from preferences on first use, with an empty default.
     */
    private val reason by lazy {
        SPUtils.getString("key_delete_account_reason", "")
    }

    override fun onGetLayoutId() = R.layout.fragment_delete_account_verify_code

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Codes can only go to a phone number, so any other account closes the activity before a
        // request is sent or a listener is set.
        if (!account.isPhoneNumber()) {
            requireActivity().finish()
            return
        }

        getVerificationCode()

        resend.setOnClickListener {
            getVerificationCode()
        }

        titleBar.rightTextClickListener(View.OnClickListener {
            goToNextFragment(DEL_ACCOUNT_VERIFY_PWD)
        })

        verify_phone_number.text = DeleteAccountInfo(requireContext()).getInfo(
            getString(R.string.delete_account_verify_code_info),
            account.encodePhone()
        )
        verify_code.setOnCodeFinishListener(object : VerificationCodeView.OnCodeFinishListener {
            override fun onComplete(content: String) {
                verifyCode = content
                // The button turns dark and enabled only after the full code is entered; the
                // delete listener below undoes this.
                next_button.isEnabled = true
                next_button.setTextColor(resources.getColor(R.color._33))
            }
        })
        verify_code.setOnCodeDeleteListener(object : VerificationCodeView.OnCodeDeleteListener {
            override fun onDelete() {
                verifyCode = ""
                next_button.isEnabled = false
                next_button.setTextColor(resources.getColor(R.color._99))
            }
        })

        next_button.setOnClickListener {
            // The dialog is lazy, so each press reuses the same instance and only reassigns its
            // agree action before showing it.
            dialogBuilder.apply {
                agreeClick = {
                    GlobalApiHolder.newApi.deleteAccount(DeleteRequestWithCode(account, verifyCode, reason!!))
                        .compose(applyLife())
                        .subscribe(SimpleSubscriber(context,
                            onNext = {
                                SPUtils.putString("key_user_token", "")
                                SPUtils.putString("key_user_info", "")
                                ActivityHelper.reLogin()
                            },
                            onError = {
                                showToast(it.message)
                            })
                        )
                }
                show()
            }
        }

        error_tip.setOnClickListener {
            goToNextFragment(TIP_VERIFY_CODE)
        }
    }

    private fun getVerificationCode() {
        // Sends the request and then puts the UI into countdown mode. Each call restarts the same
        // timer, which resets its 60 seconds.
        verificationCodeUseCase.invoke(VerificationCode.Param(account, 1))
        send_timeout.visible()
        resend.gone()
        timer.start()
    }


    /**
     * 定时器
     */
    private val timer: CountDownTimer = object : CountDownTimer(60000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            // Whole seconds left, rounded down: 59500 ms shows "59".
            val time = (millisUntilFinished / 1000).toString()
            send_timeout?.text = resources.getString(R.string.delete_account_verify_timeout, time)
        }

        // Restores the resend control so the user can request another code.
        override fun onFinish() {
            send_timeout?.gone()
            resend?.visible()
        }
    }

    override fun onDestroyView() {
        // Stopped before the view is torn down, so later ticks don't write to views that no longer
        // exist.
        timer.cancel()
        super.onDestroyView()
    }
}
