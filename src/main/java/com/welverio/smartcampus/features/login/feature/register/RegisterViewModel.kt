/*
 * Runs an account registration and password-reset flow in which each public action wraps its input
 * in a parameter object, invokes an injected use case, and passes the outcome through
 * BaseViewModel's handle to a LiveData status field that the UI observes. Account, code, password
 * and avatar URL are kept in LiveData so that later steps can read what earlier steps stored. An
 * account must be stored, through verifyAccount or setAccount, before changePassword,
 * verificationCode or verifyCode is called. The argument-free register and supplementRegister also
 * need the code, avatar URL and password to be set first.
 */
package com.welverio.smartcampus.features.login.feature.register

import androidx.lifecycle.MutableLiveData
import com.welverio.smartcampus.common.base.old.BaseViewModel
import com.welverio.smartcampus.features.login.usecase.ChangePassword
import com.welverio.smartcampus.features.login.usecase.Register
import com.welverio.smartcampus.features.login.usecase.SupplementRegister
import com.welverio.smartcampus.features.login.usecase.VerificationCode
import com.welverio.smartcampus.features.login.usecase.VerifyAccount
import com.welverio.smartcampus.features.login.usecase.VerifyCode

class RegisterViewModel(private val verifyAccount: VerifyAccount,
                        private val verificationCode: VerificationCode,
                        private val verifyCode:VerifyCode,
                        private val register: Register,
                        private val supplementRegister: SupplementRegister,
                        private val resetPassword: ChangePassword
) :
    BaseViewModel() {

    /**
     * Holds the Int result of the account check; it is written only from verifyAccount through
     * handleAccountStatus.
     */
    val accountStatus: MutableLiveData<Int> by lazy {
        MutableLiveData<Int>()
    }
    val verificationCodeStatus: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }
    val verifyCodeStatus: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }

    val uploadAvatarStatus: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }

    val registerStatus: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }

    val changePasswordStatus: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }

    val password: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }
    val account: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }
    val code: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }
    val avatarUrl: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }

    fun setPassword(password: String) {
        this.password.value = password
    }

    fun setAccount(account: String) {
        this.account.value = account
    }

    fun setCode(code: String) {
        this.code.value = code
    }

    fun setAvatarUrl(url: String) {
        this.avatarUrl.value = url
    }


    /**
     * 重置密码
     */
    fun changePassword(newPassword: String,verifyCode:String) {
        // Throws if no account has been stored yet. The new password is saved before the request
        // is sent, so it stays set whatever the result.
        val account = this.account.value!!.toString()
        setPassword(newPassword)
        resetPassword.invoke(ChangePassword.Param(newPassword,account,verifyCode)) {
            handle(it) { changePasswordStatus.value = it }
        }
    }


    /**
     * 验证账号是否合法
     */
    fun verifyAccount(account: String) {
        verifyAccount.invoke(VerifyAccount.Param(account)) {
            handle(it) {
                // The account is saved only inside the handle block, in the same step as its
                // status, so later steps read the account that was checked.
                setAccount(account)
                handleAccountStatus(it)
            }
        }
    }


    private fun handleAccountStatus(result: Int) {
        accountStatus.value = result
    }


    fun verificationCode() {
        val account = account.value!!
         // The same literal 1 is passed here and in verifyCode below.
         verificationCode.invoke(VerificationCode.Param(account,1)){
             handle(it,::handleRequestingCodeStatus)
         }
    }


    private fun handleRequestingCodeStatus(result: Boolean) {
           verificationCodeStatus.value = result
    }

    /**
     * 校验验证码
     */
    fun verifyCode(code: String) {
        val account = this.account.value!!
        verifyCode.invoke(VerifyCode.Params(account,code,1)){
            // The code is stored before handle runs, so it is kept even when verification fails.
            setCode(code)
           handle(it,::handleVerifyingCode)
        }
    }

    private fun handleVerifyingCode(result: Boolean) {
           verifyCodeStatus.value = result
    }


    fun uploadAvatar(filePath: String) {
        // Only the first element of the returned list is read, because the list sent holds exactly
        // one path. Success saves the URL and posts true, and failure posts false.
        uploadFiles(listOf(filePath), {
            setAvatarUrl(it[0])
            handleUploadAvatar(true)
        }, {
            handleUploadAvatar(false)
        })
    }

    private fun handleUploadAvatar(result: Boolean) {
        uploadAvatarStatus.value = result
    }


    fun register(
        account: String,
        code: String,
        avatarUrl: String,
        password: String,
        deviceId: String
    ) {
        register.invoke(Register.Params(account, code, avatarUrl, password, deviceId)) {
            handle(it, ::handleRegisterStatus)
        }
    }

    /**
     * Reads all four stored values, and any one that was never set throws before the request is
     * made.
     */
    fun register(deviceId: String) {
        val account = this.account.value!!
        val code = this.code.value!!
        val avatarUrl = this.avatarUrl.value!!
        val password = this.password.value!!
        register(account, code, avatarUrl, password, deviceId)
    }

    /**
     * Like register(deviceId) but without the code and device id. Both results go to the same
     * registerStatus, so an observer cannot tell which path produced a value.
     */
    fun supplementRegister() {
        val account = this.account.value!!
        val avatarUrl = this.avatarUrl.value!!
        val password = this.password.value!!
        supplementRegister(account, avatarUrl, password)
    }

    fun supplementRegister(account: String, avatarUrl: String, password: String) {
        supplementRegister.invoke(SupplementRegister.Params(account, avatarUrl, password)) {
         handle(it,::handleRegisterStatus)
        }
    }


    /**
     * Shared by both register overloads and by supplementRegister.
     */
    private fun handleRegisterStatus(
        result: Boolean
    ) {
        registerStatus.value = result
    }
}
