package com.welverio.smartcampus.net

import com.wellarel.code.network.TOKEN_HEADER
import com.wellarel.code.utils.SPUtils
import javax.inject.Inject
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the login token saved under key_user_token with every request. Without a saved token the
 * request goes out unchanged, as the login calls need.
 */
class AuthInterceptor @Inject constructor() : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val token = SPUtils.getString("key_user_token")
        if (token.isNullOrEmpty()) return chain.proceed(chain.request())
        return chain.proceed(chain.request().newBuilder().header(TOKEN_HEADER, token).build())
    }
}
