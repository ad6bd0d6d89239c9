/*
 * Declares the requests for the user's own area: fetching and checking a phone code, updating the
 * avatar, changing the password, fetching profile data, logging out, updating the token, listing
 * identity records and checking for a history photo. It has the same shape as LoginOp. Each
 * suspend method takes a Context, its inputs, a showDialog flag and an optional listener for a
 * NetworkResponse over CResponse<U> and CResponseErr, and returns T.
 */
package com.welverio.smartcampus.repo

import android.content.Context
import com.welverio.smartcampus.common.data.ChangePwdRequest
import com.welverio.smartcampus.common.data.PhoneCodeRequest
import com.welverio.smartcampus.common.data.PhoneRequest
import com.welverio.smartcampus.common.data.UpdateAvatarRequest
import com.welverio.smartcampus.common.data.UpdateTokenRequest
import com.welverio.smartcampus.net.CResponse
import com.welverio.smartcampus.net.CResponseErr
import com.welverio.smartcampus.net.NetworkResponse

/**
 * getVerificationCode, verifyCode and changePwd repeat LoginOp's signatures exactly.
 * getCustomerData, getIdentityInfoList and hasHistoryPhoto default showDialog to false, and the
 * other six methods default it to true. getCustomerData and logout take no request object, and
 * getIdentityInfoList takes a plain account string. hasHistoryPhoto needs a Long uid, while sid
 * and cid are nullable and default to null, so a call may pass uid alone.
 */
interface MineOp<T> {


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
     * 更新用户头像
     */
    suspend fun <U> updateAvatar(
        context: Context,
        updateAvatar: UpdateAvatarRequest,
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
     * 更改密码接口
     */
    suspend fun <U> changePwd(
        context: Context,
        changePwd: ChangePwdRequest,
        showDialog: Boolean = true,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)? = null
    ): T


    /**
     * 获取用户基础信息
     */
    suspend fun <U> getCustomerData(
        context: Context,
        showDialog: Boolean = false,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)? = null
    ): T

    /**
     * 退出登录
     */
    suspend fun <U> logout(
        context: Context,
        showDialog: Boolean = true,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)? = null
    ): T

    /**
     * 更新Token
     */
    suspend fun <U> updateToken(
        context: Context,
        updateToken: UpdateTokenRequest,
        showDialog: Boolean = true,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)? = null
    ): T


    /**
     * 获取身份识别信息
     */
    suspend fun <U> getIdentityInfoList(
        context: Context,
        account: String,
        showDialog: Boolean = false,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)? = null
    ): T

    /**
     * 是否存在历史照片
     */
    suspend fun <U> hasHistoryPhoto(
        context: Context,
        uid:Long,
        sid:Int? = null,
        cid:Long? = null,
        showDialog: Boolean = false,
        responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)? = null
    ): T

}
