package com.welverio.smartcampus.net

import com.wellarel.code.network.TOKEN_HEADER
import com.wellarel.code.utils.SPUtils
import com.welverio.smartcampus.common.feature.LoginUser
import javax.inject.Inject
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the login token saved under key_user_token with every request. Without a saved token the
 * request goes out unchanged, as the login calls need. LoginUser.userInfoHeader, the user type and
 * school chosen in the app (e.g. "userType:2,schoolId:7"), goes along when there is one.
 */
class AuthInterceptor @Inject constructor() : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val token = SPUtils.getString("key_user_token")
        if (token.isNullOrEmpty()) return chain.proceed(chain.request())
        val request = chain.request().newBuilder().header(TOKEN_HEADER, token)
        LoginUser.userInfoHeader?.takeIf { it.isNotEmpty() }?.let { request.header(USER_INFO_HEADER, it) }
        return chain.proceed(request.build())
    }
}

/** Header that carries LoginUser.userInfoHeader to the gateway. */
const val USER_INFO_HEADER = "userInfo"
