/*
 * Each start method wraps its arguments in a request object and calls the matching LoginOp
 * override, which launches the repository call and passes the NetworkResponse to a listener. The
 * listener sets responseMessage and then one result LiveData, or errorResult for any outcome other
 * than Success. A start method returns once its coroutine is launched, not when the reply arrives,
 * so screens must observe the LiveData. The two login paths also store the returned token through
 * saveToken before posting true.
 */
package com.welverio.smartcampus.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.wellarel.code.utils.SPUtils
import com.welverio.smartcampus.common.data.ChangePwdRequest
import com.welverio.smartcampus.common.data.LoginCodeToken
import com.welverio.smartcampus.common.data.LoginToken
import com.welverio.smartcampus.common.data.LoginWithCodeRequest
import com.welverio.smartcampus.common.data.LoginWithPwdRequest
import com.welverio.smartcampus.common.data.PhoneCodeRequest
import com.welverio.smartcampus.common.data.PhoneIdentityRequest
import com.welverio.smartcampus.common.data.PhoneRequest
import com.welverio.smartcampus.common.data.RegisterRequest
import com.welverio.smartcampus.common.data.SupplementRegisterRequest
import com.welverio.smartcampus.common.extensions.encode
import com.welverio.smartcampus.common.feature.IDENTITY_PARENT
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.net.CResponse
import com.welverio.smartcampus.net.CResponseErr
import com.welverio.smartcampus.net.NetworkResponse
import com.welverio.smartcampus.repo.LoginOp
import com.welverio.smartcampus.repo.PLoginRepo
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 家长登录、验证码注册、找回密码共用的 ViewModel（身份 3）。
 * The parent-login screens' view models extend it; every request goes through PLoginRepo and its
 * outcome is published on the LiveData below, failures on errorResult (1001).
 */
open class PLoginViewModel(private val parent: PLoginRepo) : UserViewModel(parent),
    LoginOp<Job> {

    /**
     * Message of the last successful response, read by the screens to toast a rejection.
     */
    var responseMessage: String = ""

    /**
     * Each LiveData is created on first access and holds no value until its first reply, so an
     * observer attached earlier sees nothing before then.
     */
    val checkPhoneStatusResult by lazy { MutableLiveData<Int>() }
    val getVerificationCodeResult by lazy { MutableLiveData<Boolean>() }
    val verifyCodeResult by lazy { MutableLiveData<Boolean>() }
    val loginWithCodeResult by lazy { MutableLiveData<Boolean>() }
    val loginWithPwdResult by lazy { MutableLiveData<Boolean>() }
    val changePwdResult by lazy { MutableLiveData<Boolean>() }

    /**
     * 检测手机号在家长身份下的注册情况：0 未注册，1 已注册未设密码，2 已注册有密码。
     */
    suspend fun startCheckPhoneStatus(context: Context, phone: String) {
        // showDialog is left out, so LoginOp's default applies; ApiError, NetworkError and
        // UnknownError all fall to errorResult = 1001.
        checkPhoneStatus<Int>(context, PhoneIdentityRequest(phone, IDENTITY_PARENT)) { response ->
            when (response) {
                is NetworkResponse.Success -> {
                    // responseMessage is overwritten by every reply, so it holds the message of
                    // whichever request answered last.
                    responseMessage = response.body.responseMessage
                    // A reply with a responseCode other than 200, or with null data, posts 0, the
                    // same value as an unregistered phone; e.g. code 500 gives 0.
                    checkPhoneStatusResult.value =
                        if (response.body.isOK) response.body.data ?: 0 else 0
                }
                else -> errorResult.value = 1001
            }
        }
    }

    suspend fun startGetVerificationCode(context: Context, phone: String) {
        // The payload type Any is never read; only whether responseCode is 200 is posted.
        getVerificationCode<Any>(context, PhoneRequest(phone)) { response ->
            when (response) {
                is NetworkResponse.Success -> {
                    responseMessage = response.body.responseMessage
                    // responseMessage is set first, so an observer reacting to false can read the
                    // server's reason.
                    getVerificationCodeResult.value = response.body.isOK
                }
                else -> errorResult.value = 1001
            }
        }
    }

    suspend fun startVerificationCode(context: Context, phone: String, code: String) {
        // verifyCodeResult carries only the check result; nothing is stored on success.
        verifyCode<Any>(context, PhoneCodeRequest(phone, code)) { response ->
            when (response) {
                is NetworkResponse.Success -> {
                    responseMessage = response.body.responseMessage
                    verifyCodeResult.value = response.body.isOK
                }
                else -> errorResult.value = 1001
            }
        }
    }

    /**
     * 验证码登录（新用户由服务端同时注册）。Success means a token came back; it is kept in memory
     * and in SP before the cached user info is dropped and true is posted.
     */
    suspend fun startLoginWithCode(context: Context, phoneNumber: String, code: String) {
        // Code login sends only phone and code, with no identity, and reads the token from
        // LoginCodeToken, while password login reads LoginToken.
        loginWithCode<LoginCodeToken>(context, LoginWithCodeRequest(phoneNumber, code)) { response ->
            when (response) {
                is NetworkResponse.Success -> {
                    responseMessage = response.body.responseMessage
                    // Only the presence of a token decides the result; responseCode is not
                    // checked, so a 200 reply with null data posts false.
                    val token = response.body.data?.token
                    if (token == null) {
                        loginWithCodeResult.value = false
                    } else {
                        // The token is saved before true is posted, so a screen reacting to true
                        // already finds it stored.
                        saveToken(token)
                        loginWithCodeResult.value = true
                    }
                }
                else -> errorResult.value = 1001
            }
        }
    }

    suspend fun startLoginWithPwd(context: Context, phoneNumber: String, pwd: String) {
        // Unlike code login, password login sends IDENTITY_PARENT and the password passed through
        // encode().
        loginWithPwd<LoginToken>(
            context,
            LoginWithPwdRequest(phoneNumber, pwd.encode(), IDENTITY_PARENT)
        ) { response ->
            when (response) {
                is NetworkResponse.Success -> {
                    responseMessage = response.body.responseMessage
                    val token = response.body.data?.token
                    if (token == null) {
                        loginWithPwdResult.value = false
                    } else {
                        saveToken(token)
                        loginWithPwdResult.value = true
                    }
                }
                else -> errorResult.value = 1001
            }
        }
    }

    /**
     * 设置/重置密码：新密码加密后连同验证码提交。
     */
    suspend fun startChangePwd(context: Context, phone: String, pwd: String, code: String) {
        // Only the new password goes through encode(); phone and code are sent as given.
        changePwd<Any>(context, ChangePwdRequest(phone, pwd.encode(), code)) { response ->
            when (response) {
                is NetworkResponse.Success -> {
                    responseMessage = response.body.responseMessage
                    // false means the server answered with a code other than 200; transport
                    // failures go to errorResult instead.
                    changePwdResult.value = response.body.isOK
                }
                else -> errorResult.value = 1001
            }
        }
    }

    /**
     * Delegates straight to LoginUser and changes no state of this ViewModel.
     */
    fun saveCurrentParent() {
        LoginUser.saveCurrentParent()
    }

    /**
     * The token goes both to memory and to SP, since AuthInterceptor reads it from SP under
     * key_user_token for later requests; the cached user info is cleared afterwards.
     */
    private fun saveToken(token: String) {
        LoginUser.token = token
        SPUtils.putString("key_user_token", token)
        LoginUser.clearUserInfo()
    }

    // Each LoginOp call runs the repository request in viewModelScope (main dispatcher) and hands
    // the response to the listener; the cast only fixes the static payload type.
    override suspend fun <U> changePwd(
        context: Context,
        changePwd: ChangePwdRequest,
        showDialog: Boolean,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?
    ): Job = viewModelScope.launch {
        // The coroutine belongs to viewModelScope, so if the ViewModel is cleared before the reply
        // arrives the listener never runs.
        val response = parent.changePwd<U>(context, changePwd, showDialog)
        // With a null listener the reply is simply dropped.
        responseListener?.invoke(response as NetworkResponse<CResponse<U>, CResponseErr>)
    }

    override suspend fun <U> checkPhoneStatus(
        context: Context,
        phoneIdentity: PhoneIdentityRequest,
        showDialog: Boolean,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?
    ): Job = viewModelScope.launch {
        // The listener runs in this coroutine after the await returns, so it may set
        // LiveData.value directly without posting.
        val response = parent.checkPhoneStatus<U>(context, phoneIdentity, showDialog)
        responseListener?.invoke(response as NetworkResponse<CResponse<U>, CResponseErr>)
    }

    override suspend fun <U> getVerificationCode(
        context: Context,
        phone: PhoneRequest,
        showDialog: Boolean,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?
    ): Job = viewModelScope.launch {
        val response = parent.getVerificationCode<U>(context, phone, showDialog)
        responseListener?.invoke(response as NetworkResponse<CResponse<U>, CResponseErr>)
    }

    override suspend fun <U> loginWithCode(
        context: Context,
        loginWithCode: LoginWithCodeRequest,
        showDialog: Boolean,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?
    ): Job = viewModelScope.launch {
        val response = parent.loginWithCode<U>(context, loginWithCode, showDialog)
        responseListener?.invoke(response as NetworkResponse<CResponse<U>, CResponseErr>)
    }

    override suspend fun <U> loginWithPwd(
        context: Context,
        loginWithPwd: LoginWithPwdRequest,
        showDialog: Boolean,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?
    ): Job = viewModelScope.launch {
        val response = parent.loginWithPwd<U>(context, loginWithPwd, showDialog)
        responseListener?.invoke(response as NetworkResponse<CResponse<U>, CResponseErr>)
    }

    override suspend fun <U> register(
        context: Context,
        register: RegisterRequest,
        showDialog: Boolean,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?
    ): Job = viewModelScope.launch {
        val response = parent.register<U>(context, register, showDialog)
        responseListener?.invoke(response as NetworkResponse<CResponse<U>, CResponseErr>)
    }

    override suspend fun <U> supplementRegister(
        context: Context,
        supplementRegister: SupplementRegisterRequest,
        showDialog: Boolean,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?
    ): Job = viewModelScope.launch {
        val response = parent.supplementRegister<U>(context, supplementRegister, showDialog)
        responseListener?.invoke(response as NetworkResponse<CResponse<U>, CResponseErr>)
    }

    override suspend fun <U> verifyCode(
        context: Context,
        phoneCode: PhoneCodeRequest,
        showDialog: Boolean,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?
    ): Job = viewModelScope.launch {
        val response = parent.verifyCode<U>(context, phoneCode, showDialog)
        responseListener?.invoke(response as NetworkResponse<CResponse<U>, CResponseErr>)
    }
}
