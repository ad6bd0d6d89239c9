package com.welverio.smartcampus.im

import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.auth.AuthService
import com.netease.nimlib.sdk.auth.LoginInfo
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nim.uikit.util.IMGoActivityUtil
import com.netease.nim.uikit.util.IMPushManager
import com.wellarel.code.utils.LogUtil
import com.welverio.smartcampus.common.feature.LoginUser

/**
 * 云信 IM 登录/登出。
 * The IM account (accid) and token come with the user info the gateway returns, held by LoginUser.
 */
object NIMUtils {

    private const val TAG = "NIMUtils"

    /**
     * 用当前用户的 accid/accToken 登录云信。
     * success runs after the SDK accepts the sign-in; error runs when the user has no IM account
     * yet, or the SDK rejects the account or fails.
     */
    fun loginNIM(success: () -> Unit = {}, error: () -> Unit = {}) {
        val account = LoginUser.getNimId()
        val token = LoginUser.getNIMToken()
        if (account.isEmpty() || token.isEmpty()) {
            LogUtil.d(TAG, "no IM account for the current user")
            error()
            return
        }
        NIMClient.getService(AuthService::class.java)
            .login(LoginInfo(account, token))
            .setCallback(object : RequestCallback<LoginInfo> {
                override fun onSuccess(param: LoginInfo?) {
                    LogUtil.d(TAG, "login success: ${param?.account}")
                    NIMClient.getService(MsgServiceObserve::class.java).observeReceiveMessage(pushObserver, true)
                    success()
                }

                override fun onFailed(code: Int) {
                    LogUtil.d(TAG, "login failed: $code")
                    error()
                }

                override fun onException(exception: Throwable?) {
                    LogUtil.d(TAG, "login exception: ${exception?.message}")
                    error()
                }
            })
    }

    /**
     * Hands the pushes of the school-bus and class-broadcast system accounts to IMPushManager.
     */
    private val pushObserver = Observer<List<IMMessage>> { messages ->
        for (message in messages) {
            when (message.fromAccount) {
                IMGoActivityUtil.SMART_SCHOOL_BUS_TYPE -> IMPushManager.pushSchoolBus(message)
                IMGoActivityUtil.CLASS_BROADCAST_TYPE -> IMPushManager.pushClassBroadcast(message)
            }
        }
    }

    /**
     * 退出云信登录（切换身份、重新登录、退出账号时）。
     */
    fun logout() {
        NIMClient.getService(AuthService::class.java).logout()
    }
}
