/*
 * Exposes the account screen's server operations as LiveData results: identity lookup, identity
 * switching with token refresh, avatar change, logout, phone code request and check, password
 * change and history photo check. Each start method calls one of the MineOp overrides at the
 * bottom. That override launches a coroutine in viewModelScope, awaits the matching MineRepo call
 * and hands the NetworkResponse to a callback. The callback then updates LoginUser, SPUtils
 * storage or this class's own state, and posts a value to one LiveData. Because launch returns at
 * once, a start method finishes before its result exists, so callers must observe the LiveData
 * rather than wait on the call.
 */
package com.welverio.smartcampus.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.wellarel.code.utils.SPUtils
import com.welverio.smartcampus.common.data.ChangePwdRequest
import com.welverio.smartcampus.common.data.IdentityInfo
import com.welverio.smartcampus.common.data.PhoneCodeRequest
import com.welverio.smartcampus.common.data.PhoneRequest
import com.welverio.smartcampus.common.data.UpdateAvatarRequest
import com.welverio.smartcampus.common.data.UpdateTokenInfo
import com.welverio.smartcampus.common.data.UpdateTokenRequest
import com.welverio.smartcampus.common.extensions.encode
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.net.CResponse
import com.welverio.smartcampus.net.CResponseErr
import com.welverio.smartcampus.net.NetworkResponse
import com.welverio.smartcampus.repo.MineOp
import com.welverio.smartcampus.repo.MineRepo
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

open class MineViewModel(val mineRepo: MineRepo) : ViewModel(), MineOp<Job> {
    /**
     * Shared failure channel for several operations. Every path that posts here uses the same
     * value 1001, so an observer cannot tell from this value alone which call failed. Each
     * LiveData in this class is created lazily on first access.
     */
    val errorResult: MutableLiveData<Int> by lazy {
        MutableLiveData<Int>()
    }
    val hasParentIdentity: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }
    val hasTeacherIdentity: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }
    val updateTokenResult: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }

    val updateAvatarResult: MutableLiveData<Boolean> by lazy{
        MutableLiveData<Boolean>()
    }

    val logoutResult: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }
    
    val getVerificationCodeResult: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }

    val verifyCodeResult: MutableLiveData<Boolean> by lazy{
        MutableLiveData<Boolean>()
    }

    val changePwdResult: MutableLiveData<Boolean> by lazy{
        MutableLiveData<Boolean>()
    }

    val hasHistoryPhotoResult: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }

    /**
     * Holds the last identity list received. It is only replaced when a response carries non-null
     * data; otherwise the previous contents are kept and the identity flags are recomputed from
     * them.
     */
    private val identityInfoList = ArrayList<IdentityInfo>()

    /**
     * 服务器返回的消息，修改密码成功返回时更新
     */
    var responseMessage = ""

    // 1. 获取身份信息列表
    suspend fun startGetIdentityInfoList(context: Context) {
        // The trailing lambda runs inside the coroutine launched by getIdentityInfoList, on
        // viewModelScope's main dispatcher. That is why LiveData values can be set directly
        // through value rather than postValue.
        getIdentityInfoList<List<IdentityInfo>>(context, LoginUser.getAccount()) {
            when (it) {
                is NetworkResponse.Success -> {
                    val body = it.body.data
                    body?.run {
                        identityInfoList.clear()
                        identityInfoList.addAll(this)
                    }
                    // Identity 3 is the one startSwitchParent switches to and 2 the one
                    // startSwitchTeacher switches to, so these flags tell whether the list offers
                    // each switch.
                    hasParentIdentity.value = currentSchoolHasIdentity(3)
                    hasTeacherIdentity.value = currentSchoolHasIdentity(2)
                }

                else -> {
                    errorResult.value = 1001
                }
            }

        }
    }

    // 2. 切换为家长身份
    suspend fun startSwitchParent(context: Context) {
        startUpdateToken(context, 3)
    }

    // 3. 切换为老师身份
    suspend fun startSwitchTeacher(context: Context) {
        startUpdateToken(context, 2)
    }

    // 4. 用户换身份权限后可重新获取token
    suspend fun startUpdateToken(context: Context, identity: Int) {
        // The header is cleared before the request is sent, so it is empty from this point
        // whatever the outcome of the call.
        LoginUser.userInfoHeader = ""//清空用户信息header
        updateToken<UpdateTokenInfo>(context, UpdateTokenRequest(
                account = LoginUser.getAccount(),
                identity = identity
        ))
        {
            when (it) {
                is NetworkResponse.Success -> {
                    val userToken: UpdateTokenInfo? = it.body.data
                    // A success response without data posts false instead of an error code. With a
                    // token, the new token is kept in memory and saved under key_user_token, then
                    // the cached user info is cleared and true is posted.
                    userToken?.run {
                        LoginUser.token = this.token
                        SPUtils.putString(
                                "key_user_token",
                                LoginUser.token
                        )
                        LoginUser.clearUserInfo()
                        updateTokenResult.value = true
                    } ?: run { updateTokenResult.value = false }
                }
                else -> {
                    errorResult.value = 1001
                }
            }
        }
    }

    // 5.更新头像
    suspend fun startUpdateAvatar(context: Context,avatarUrl:String){
        updateAvatar<Any>(context,UpdateAvatarRequest(
                account = LoginUser.getAccount(),
                headUrl = avatarUrl
        ))
        {
            when (it) {
                is NetworkResponse.Success -> {
                    // A transport success still needs isOK, so the avatar is only changed locally
                    // once the server accepts it.
                    if(it.body.isOK()) {
                        LoginUser.userInfo?.apply {
                            headimg = avatarUrl
                        }
                        // The whole user object is written back synchronously so the stored copy
                        // carries the new headimg. If userInfo is null the apply is skipped and
                        // putObjectSync receives null.
                        SPUtils.putObjectSync("key_user_info", LoginUser.userInfo)
                        updateAvatarResult.value = true
                    } else {
                        errorResult.value = 1001
                    }
                }
                else -> {
                    errorResult.value = 1001
                }
            }
        }
    }

    // 6.登出
    suspend fun startLogout(context: Context) {
        logout<Any>(context){
            when (it) {
                is NetworkResponse.Success -> {
                    // Only persisted values are reset here: token and user info become empty
                    // strings and identity becomes 0 through commitInt. The LoginUser fields held
                    // in memory are not changed by this method.
                    if(it.body.isOK()) {
                        // 清理用户数据
                        SPUtils.putString("key_user_token","")
                        SPUtils.putString("key_user_info","")
                        SPUtils.commitInt("key_user_identity",0)
                        logoutResult.value = true
                    } else {
                        errorResult.value = 1001
                    }
                }
                else -> {
                    errorResult.value = 1001
                }
            }
        }
    }
    
    // 7. 获取手机验证码
    suspend fun startGetVerificationCode(context: Context, phone: String) {
        getVerificationCode<Any>(context, PhoneRequest(phone)) {
            // Any failure, including a transport error, posts false here instead of touching
            // errorResult.
            getVerificationCodeResult.value = it is NetworkResponse.Success && it.body.isOK()
        }
    }
    
    // 8. 验证验证码
    suspend fun startVerificationCode(context: Context, phone: String, code: String) {
        verifyCode<Any>(context, PhoneCodeRequest(phone, code)) {
            verifyCodeResult.value = it is NetworkResponse.Success && it.body.isOK()
        }
    }

    // 9. 修改密码
    suspend fun startChangePwd(context: Context, phone: String, pwd: String, code: String) {
        // The password goes through encode() before it is placed in the request, while phone and
        // code are sent as given.
        changePwd<Any>(context, ChangePwdRequest(phone, pwd.encode(), code)) {
            if (it is NetworkResponse.Success) {
                // The server message is stored for every response that reached the server, even
                // when isOK is false. It is set before changePwdResult because setting value
                // notifies active observers at once, and they may read responseMessage.
                responseMessage = it.body.responseMessage
                changePwdResult.value = it.body.isOK()
            } else {
                errorResult.value = 1001
            }
        }
    }

    // 10. 判断身份列表中是否有对应的身份
    private fun currentSchoolHasIdentity(identity: Int): Boolean {
        // Each entry maps to its index when its identity matches and to -1 otherwise, and the
        // result is true when at least one index is non-negative. Example: identities [2, 3]
        // checked for 3 give [-1, 1], a count of 1, so true. An empty list gives false.
        return identityInfoList.mapIndexed { index, identityInfo ->
            if (identityInfo.identity == identity) {
                return@mapIndexed index
            }
            -1
        }.count { index ->
            index >= 0
        } >= 1
    }
    
    // 11. 检查是否有历史照片
    suspend fun startHasHistoryPhoto(context: Context) {
        // Only the user id is passed; sid, cid and showDialog take the defaults declared on
        // MineOp.hasHistoryPhoto.
        hasHistoryPhoto<Boolean>(context, LoginUser.getUserId()) {
            if (it is NetworkResponse.Success) {
                // A failed request posts nothing, so observers keep their previous value. A
                // success with null data counts as no history photo.
                hasHistoryPhotoResult.value = it.body.data ?: false
            }
        }
    }

    override suspend fun <U> changePwd(context: Context, request: ChangePwdRequest, showDialog: Boolean, responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?): Job {
        // Every override follows this shape: launch in viewModelScope so the work is cancelled
        // when the ViewModel is cleared, await the repository call, then pass its response to the
        // listener if one was given. The start methods above ignore the returned Job.
        return viewModelScope.launch {
            responseListener?.invoke(mineRepo.changePwd(context, request, showDialog))
        }
    }

    override suspend fun <U> getCustomerData(context: Context, showDialog: Boolean, responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?): Job {
        return viewModelScope.launch {
            responseListener?.invoke(mineRepo.getCustomerData<U>(context, showDialog))
        }
    }

    override suspend fun <U> getIdentityInfoList(context: Context, account: String, showDialog: Boolean, responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?): Job {
        return viewModelScope.launch {
            responseListener?.invoke(mineRepo.getIdentityInfoList<U>(context,account,showDialog))
        }
    }

    override suspend fun <U> getVerificationCode(context: Context, phone: PhoneRequest, showDialog: Boolean, responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?): Job {
        return viewModelScope.launch {
            responseListener?.invoke(mineRepo.getVerificationCode(context,phone,showDialog))
        }
    }

    override suspend fun <U> hasHistoryPhoto(context: Context, uid: Long, sid: Int?, cid: Long?, showDialog: Boolean, responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?): Job {
        return viewModelScope.launch {
            responseListener?.invoke(mineRepo.hasHistoryPhoto(context,uid,sid,cid,showDialog))
        }
    }

    override suspend fun <U> logout(context: Context, showDialog: Boolean, responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?): Job {
        return viewModelScope.launch {
            responseListener?.invoke(mineRepo.logout(context,showDialog))
        }
    }

    override suspend fun <U> updateAvatar(context: Context, request: UpdateAvatarRequest, showDialog: Boolean, responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?): Job {
        return viewModelScope.launch {
            responseListener?.invoke(mineRepo.updateAvatar(context,request,showDialog))
        }
    }

    override suspend fun <U> updateToken(context: Context, request: UpdateTokenRequest, showDialog: Boolean, responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?): Job {
        return viewModelScope.launch {
            responseListener?.invoke(mineRepo.updateToken(context,request,showDialog))
        }
    }

    override suspend fun <U> verifyCode(context: Context, phoneCode: PhoneCodeRequest, showDialog: Boolean, responseListener: ((NetworkResponse<CResponse<U>, CResponseErr>) -> Unit)?): Job {
        return viewModelScope.launch {
            responseListener?.invoke(mineRepo.verifyCode(context,phoneCode,showDialog))
        }
    }
}
