/*
 * Runs the teacher account flows: phone status check, requesting and checking a verification code,
 * login by code or by password, and password change, and reports each outcome through LiveData.
 * Each start function builds a request and passes a listener to the matching LoginOp method. That
 * method launches a coroutine in viewModelScope, awaits the TLoginRepo call and invokes the
 * listener with the response. The listener writes the server message to responseMessage and then
 * sets the flow's LiveData, or sets errorResult to 1001 when the response is not a Success. Start
 * functions return once the coroutine is launched, so callers must observe the LiveData to learn
 * the outcome.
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
import com.welverio.smartcampus.common.feature.IDENTITY_TEACHER
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.net.CResponse
import com.welverio.smartcampus.net.CResponseErr
import com.welverio.smartcampus.net.NetworkResponse
import com.welverio.smartcampus.repo.LoginOp
import com.welverio.smartcampus.repo.TLoginRepo
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The same repository goes to UserViewModel and is kept as teacher for the LoginOp overrides, and
 * LoginOp<Job> makes every operation return its launched Job.
 */
open class TLoginViewModel(private val teacher: TLoginRepo) : UserViewModel(teacher),
    LoginOp<Job> {

    /**
     * Shared by every flow, so it holds the message of whichever Success response arrived last.
     * Non-Success responses leave it unchanged, so after an error it still shows the previous
     * message. It is written before the LiveData value, so an observer reading it sees the message
     * of the same response.
     */
    var responseMessage: String = ""

    /**
     * The lazy delegate creates each LiveData on first access, so observers and listeners share
     * one instance. Listeners run in viewModelScope, which uses the main dispatcher, so assigning
     * value directly is allowed.
     */
    val checkPhoneStatusResult by lazy { MutableLiveData<Int>() }
    val getVerificationCodeResult by lazy { MutableLiveData<Boolean>() }
    val verifyCodeResult by lazy { MutableLiveData<Boolean>() }
    val loginWithCodeResult by lazy { MutableLiveData<Boolean>() }
    val loginWithPwdResult by lazy { MutableLiveData<Boolean>() }
    val changePwdResult by lazy { MutableLiveData<Boolean>() }

    /**
     * For example, isOK with data 2 posts 2, isOK with null data posts 0, and a refused request
     * posts 0 too, so 0 stands for both outcomes. showDialog is omitted, so the default declared
     * in LoginOp applies.
     */
    suspend fun startCheckPhoneStatus(context: Context, phone: String) {
        checkPhoneStatus<Int>(context,PhoneIdentityRequest(phone, IDENTITY_TEACHER)) { response ->
            when (response) {
                is NetworkResponse.Success -> {
                    responseMessage = response.body.responseMessage
                    if (response.body.isOK) {
                        checkPhoneStatusResult.value = response.body.data ?: 0
                    } else {
                        checkPhoneStatusResult.value = 0
                    }
                }
                else -> {
                    errorResult.value = 1001
                }
            }
        }
    }

    /**
     * Body data is ignored, so U is Any, and only isOK is passed on as the result.
     */
    suspend fun startGetVerificationCode(context: Context, phone: String) {
        getVerificationCode<Any>(context,PhoneRequest(phone)) { response ->
            when (response) {
                is NetworkResponse.Success -> {
                    responseMessage = response.body.responseMessage
                    getVerificationCodeResult.value = response.body.isOK
                }

                else -> {

                    errorResult.value = 1001
                }
            }
        }
    }

    /**
     * Posts true only when the server accepts the phone and code pair, and false for any refused
     * Success response.
     */
    suspend fun startVerificationCode(context: Context, phone: String, code: String) {
        verifyCode<Any>(context,PhoneCodeRequest(phone, code)) { response ->
            when (response) {
                is NetworkResponse.Success -> {
                    responseMessage = response.body.responseMessage
                    verifyCodeResult.value = response.body.isOK
                }

                else -> {

                    errorResult.value = 1001
                }
            }
        }
    }

    /**
     * A Success with null data posts false. Otherwise the token goes into LoginUser, is persisted
     * through SPUtils under "key_user_token" and the cached user info is cleared. Only then is
     * true posted, so an observer reacting to true finds the new token already in place.
     */
    suspend fun startLoginWithCode(context: Context,phoneNumber: String, code: String) {
        loginWithCode<LoginCodeToken>(context,LoginWithCodeRequest(phoneNumber,code)) { response ->
            when (response) {
                is NetworkResponse.Success -> {
                    responseMessage = response.body.responseMessage
                    val token = response.body.data
                    if (token == null) {
                        loginWithCodeResult.value = false
                    }else {
                        LoginUser.token = token.token
                        SPUtils.putString("key_user_token", LoginUser.token)
                        LoginUser.clearUserInfo()
                        loginWithCodeResult.value = true
                    }

                }

                else -> {

                    errorResult.value = 1001
                }
            }
        }
    }

    suspend fun startLoginWithPwd(context: Context,phoneNumber: String, pwd: String) {
        // The password is run through encode before it is sent. This request carries
        // IDENTITY_TEACHER, which the code login request does not. Token handling then follows the
        // same order as login by code.
        loginWithPwd<LoginToken>(context,LoginWithPwdRequest(phoneNumber,pwd.encode(),IDENTITY_TEACHER)) { response ->
            when (response) {
                is NetworkResponse.Success -> {
                    responseMessage = response.body.responseMessage
                    val token = response.body.data
                    if (token == null) {
                        loginWithPwdResult.value = false
                    }else {
                        LoginUser.token = token.token
                        SPUtils.putString("key_user_token", LoginUser.token)
                        LoginUser.clearUserInfo()
                        loginWithPwdResult.value = true
                    }

                }

                else -> {

                    errorResult.value = 1001
                }
            }
        }
    }

    /**
     * The new password is encoded as in login, and the result is isOK from the response body.
     */
    suspend fun startChangePwd(context: Context,phone: String, pwd: String, code: String) {
        changePwd<Any>(context, ChangePwdRequest(phone,
            pwd.encode(), code)) { response ->
            when (response) {
                is NetworkResponse.Success -> {
                    responseMessage = response.body.responseMessage
                    changePwdResult.value = response.body.isOK
                }

                else -> {

                    errorResult.value = 1001
                }
            }
        }
    }


    /**
     * Delegates to LoginUser and makes no request.
     */
    fun saveCurrentTeacher() {
        LoginUser.saveCurrentTeacher()
    }

    // Each LoginOp call runs the repository request in viewModelScope and hands the response to the listener.
    override suspend fun <U> changePwd(
        context: Context,
        request: ChangePwdRequest,
        showDialog: Boolean,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?
    ): Job {
        // The Job is returned without being joined, so this function returns before the request
        // finishes. If viewModelScope is cancelled when the ViewModel is cleared, the listener is
        // never called.
        return viewModelScope.launch {
            val response = teacher.changePwd<U>(context, request, showDialog)
            // The cast gives the repository result the listener's declared type. With a null
            // listener the response is dropped, but the request still runs.
            responseListener?.invoke(response as NetworkResponse<CResponse<U>, CResponseErr>)
        }
    }

    override suspend fun <U> checkPhoneStatus(
        context: Context,
        phoneIdentity: PhoneIdentityRequest,
        showDialog: Boolean,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?
    ): Job {
        return viewModelScope.launch {
            // Same launch-and-callback pattern as changePwd, used by startCheckPhoneStatus.
            val response = teacher.checkPhoneStatus<U>(context, phoneIdentity, showDialog)
            responseListener?.invoke(response as NetworkResponse<CResponse<U>, CResponseErr>)
        }
    }

    override suspend fun <U> getVerificationCode(
        context: Context,
        phone: PhoneRequest,
        showDialog: Boolean,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?
    ): Job {
        return viewModelScope.launch {
            // Used by startGetVerificationCode, and the listener receives the raw response.
            val response = teacher.getVerificationCode<U>(context, phone, showDialog)
            responseListener?.invoke(response as NetworkResponse<CResponse<U>, CResponseErr>)
        }
    }

    override suspend fun <U> loginWithCode(
        context: Context,
        request: LoginWithCodeRequest,
        showDialog: Boolean,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?
    ): Job {
        return viewModelScope.launch {
            // Used by startLoginWithCode. Saving the token happens in the listener, not here.
            val response = teacher.loginWithCode<U>(context, request, showDialog)
            responseListener?.invoke(response as NetworkResponse<CResponse<U>, CResponseErr>)
        }
    }

    override suspend fun <U> loginWithPwd(
        context: Context,
        request: LoginWithPwdRequest,
        showDialog: Boolean,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?
    ): Job {
        return viewModelScope.launch {
            // Used by startLoginWithPwd, and the request arrives with the password already
            // encoded.
            val response = teacher.loginWithPwd<U>(context, request, showDialog)
            responseListener?.invoke(response as NetworkResponse<CResponse<U>, CResponseErr>)
        }
    }

    /**
     * No start function in this class calls register, so a caller must supply its own listener to
     * get the response.
     */
    override suspend fun <U> register(
        context: Context,
        request: RegisterRequest,
        showDialog: Boolean,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?
    ): Job {
        return viewModelScope.launch {
            val response = teacher.register<U>(context, request, showDialog)
            responseListener?.invoke(response as NetworkResponse<CResponse<U>, CResponseErr>)
        }
    }

    /**
     * Like register, no wrapper here updates LiveData, so handling the response is left to the
     * caller's listener.
     */
    override suspend fun <U> supplementRegister(
        context: Context,
        request: SupplementRegisterRequest,
        showDialog: Boolean,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?
    ): Job {
        return viewModelScope.launch {
            val response = teacher.supplementRegister<U>(context, request, showDialog)
            responseListener?.invoke(response as NetworkResponse<CResponse<U>, CResponseErr>)
        }
    }

    /**
     * Used by startVerificationCode, which maps the response to verifyCodeResult or errorResult.
     */
    override suspend fun <U> verifyCode(
        context: Context,
        phoneCode: PhoneCodeRequest,
        showDialog: Boolean,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?
    ): Job {
        return viewModelScope.launch {
            val response = teacher.verifyCode<U>(context, phoneCode, showDialog)
            responseListener?.invoke(response as NetworkResponse<CResponse<U>, CResponseErr>)
        }
    }
}
