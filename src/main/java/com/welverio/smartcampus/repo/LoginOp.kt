/*
 * Declares the account entry requests: fetching and checking a phone verification code, checking a
 * phone's registration status, registering, supplementary registration, logging in by password or
 * by code, and changing the password. Each one is a suspend function that takes a Context and a
 * single request object and returns the implementation's type T. An optional listener lets the
 * caller also receive a NetworkResponse typed by CResponse<U> and CResponseErr.
 */
package com.welverio.smartcampus.repo

import android.content.Context
import com.welverio.smartcampus.common.data.ChangePwdRequest
import com.welverio.smartcampus.common.data.LoginWithCodeRequest
import com.welverio.smartcampus.common.data.LoginWithPwdRequest
import com.welverio.smartcampus.common.data.PhoneCodeRequest
import com.welverio.smartcampus.common.data.PhoneIdentityRequest
import com.welverio.smartcampus.common.data.PhoneRequest
import com.welverio.smartcampus.common.data.RegisterRequest
import com.welverio.smartcampus.common.data.SupplementRegisterRequest
import com.welverio.smartcampus.net.CResponse
import com.welverio.smartcampus.net.CResponseErr
import com.welverio.smartcampus.net.NetworkResponse

/**
 * T is fixed once for each implementation and is what every method returns. U is chosen at each
 * call and only types the listener's CResponse payload, so the returned value and the listener
 * payload can have different types. All eight methods default showDialog to true and
 * responseListener to null. Under Kotlin rules an implementing class inherits these defaults and
 * cannot redeclare them, so changing a default here changes it for every caller that leaves the
 * argument out.
 */
interface LoginOp<T> {
    /**
     * 获取手机验证码
     */
    suspend fun <U> getVerificationCode(
        context: Context,
        phone: PhoneRequest,
        showDialog: Boolean = true,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)? = null
    ): T

    /**
     * 校验手机验证码
     */
    suspend fun <U> verifyCode(
        context: Context,
        phoneCode: PhoneCodeRequest,
        showDialog: Boolean = true,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)? = null
    ): T

    /**
     * 检测手机对账号已注册情况
     */
    suspend fun <U> checkPhoneStatus(
        context: Context,
        phoneIdentity: PhoneIdentityRequest,
        showDialog: Boolean = true,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)? = null
    ): T

    /**
     * 注册接口
     */
    suspend fun <U> register(
        context: Context,
        register: RegisterRequest,
        showDialog: Boolean = true,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)? = null
    ): T


    /**
     * 注册接口
     */
    suspend fun <U> supplementRegister(
        context: Context,
        supplementRegister: SupplementRegisterRequest,
        showDialog: Boolean = true,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)? = null
    ): T

    /**
     * 密码登录接口
     */
    suspend fun <U> loginWithPwd(
        context: Context,
        loginWithPwd: LoginWithPwdRequest,
        showDialog: Boolean = true,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)? = null
    ): T

    /**
     * 验证码登录接口
     */
    suspend fun <U> loginWithCode(
        context: Context,
        loginWithCode: LoginWithCodeRequest,
        showDialog: Boolean = true,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)? = null
    ): T

    /**
     * 更改密码接口
     */
    suspend fun <U> changePwd(
        context: Context,
        changePwd: ChangePwdRequest,
        showDialog: Boolean = true,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)? = null
    ): T
}
