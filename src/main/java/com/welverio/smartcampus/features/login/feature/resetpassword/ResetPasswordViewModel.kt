/*
 * Backs a password-reset screen by running three use cases: send a code to an account, check an
 * entered code, then set a new password. Each result goes through handle to a private method that
 * stores a Boolean in a LiveData for the view, and a code that passed the check is also stored.
 */
package com.welverio.smartcampus.features.login.feature.resetpassword

import androidx.lifecycle.MutableLiveData

import com.welverio.smartcampus.common.base.old.BaseViewModel
import com.welverio.smartcampus.features.login.usecase.ChangePassword
import com.welverio.smartcampus.features.login.usecase.VerificationCode
import com.welverio.smartcampus.features.login.usecase.VerifyCode

class ResetPasswordViewModel(
    private val changePassword: ChangePassword,
    private val verificationCode: VerificationCode,
    private val verifyCode: VerifyCode
) : BaseViewModel() {

    val code: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }

    val verificationCodeStatus: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }

    val verifyCodeStatus: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }

    val changePasswordStatus: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }

    fun verificationCode(account: String) {
        // 2: code type for the password reset flow
        verificationCode(VerificationCode.Param(account, 2)) {
            it.handle(::handleVerificationCode)
        }
    }

    private fun handleVerificationCode(status: Boolean) {
        verificationCodeStatus.value = status
    }

    fun verifyCode(account: String, code: String) {
        // Passes the same type 2 as verificationCode.
        verifyCode(VerifyCode.Params(account, code, 2)) {
            it.handle { status -> handleVerifyCode(status, code) }
        }
    }

    /**
     * Code changes only on success: verifying "1234" with true sets it, then a false check of
     * "9999" leaves "1234" in place.
     */
    private fun handleVerifyCode(status: Boolean, code: String) {
        verifyCodeStatus.value = status
        if (status)
            this.code.value = code
    }

    /**
     * Takes the code as an argument rather than reading the code LiveData, so callers choose which
     * code is sent.
     */
    fun changePassword(phone: String, newPassword: String, verifyCode: String) {
        changePassword(ChangePassword.Param(newPassword, phone, verifyCode)) {
            it.handle(::handleChangePasswordStatus)
        }
    }

    private fun handleChangePasswordStatus(status: Boolean) {
        changePasswordStatus.value = status
    }
}
