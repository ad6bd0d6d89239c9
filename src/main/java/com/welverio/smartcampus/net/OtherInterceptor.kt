package com.welverio.smartcampus.net

import javax.inject.Inject
import okhttp3.Interceptor
import okhttp3.Response

/**
 * First interceptor of the client without auth; it sends no token and passes each request on
 * unchanged.
 */
class OtherInterceptor @Inject constructor() : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(chain.request())
}
