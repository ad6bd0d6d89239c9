package com.welverio.smartcampus.net

import javax.inject.Inject
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Hook that HttpModule adds to both clients; it passes each request on unchanged.
 */
class NetInterceptor @Inject constructor() : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(chain.request())
}
