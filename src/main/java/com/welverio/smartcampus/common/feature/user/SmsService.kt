/*
 * Retrofit endpoint that posts a caller-built request body to obtain a verification code, with an
 * untyped response payload.
 */
package com.welverio.smartcampus.common.feature.user

import com.wellarel.code.network.response.Response
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface SmsService {

    @POST("app-server/msg/getVerifyCode")
    fun getVerificationCode(@Body body: RequestBody): Call<Response<Any>>
}
