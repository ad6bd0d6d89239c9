/*
 * Declares the Retrofit endpoints for the dynamic feature, each a POST to a path relative to the
 * Retrofit base URL. Bodies arrive as ready-made RequestBody objects, so JSON building happens in
 * DynamicApi, not here. Results are wrapped in Response<T>, which the Retrofit converter decodes
 * from the reply.
 */
package com.welverio.smartcampus.common.feature.dynamic

import com.wellarel.code.network.response.Response
import com.welverio.smartcampus.common.data.ClassInfo
import com.welverio.smartcampus.common.feature.dynamic.response.Dynamic
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface DynamicService {

    @POST("app-server/dynamic/pushDynamicData")
    fun publish(
        @Body body: RequestBody,
    ): Call<Response<Unit>>

    @POST("app-server/dynamic/pushComment")
    fun comment(
        @Body body: RequestBody,
    ): Call<Response<Unit>>

    @POST("app-server/dynamic/replyComment")
    fun replyComment(
        @Body body: RequestBody,
    ): Call<Response<Unit>>

    /**
     * The request is decided only by the path in the annotation, so renaming the Kotlin method
     * does not change the request.
     */
    @POST("app-server/dynamic/myPushCommentList")
    fun myDynamics(
        @Body body: RequestBody,
    ): Call<Response<List<Dynamic>>>

    @POST("app-server/dynamic/likeClassesDynamic")
    fun like(
        @Body body: RequestBody,
    ): Call<Response<Unit>>

    @POST("app-server/dynamic/getDynamicListByClassId")
    fun classDynamics(
        @Body body: RequestBody,
    ): Call<Response<List<Dynamic>>>

    @POST("app-server/dynamic/getClassesListByUid")
    fun userClasses(): Call<Response<List<ClassInfo>>>

    @POST("app-server/dynamic/edit")
    fun edit(
        @Body body: RequestBody,
    ): Call<Response<Unit>>

    @POST("app-server/dynamic/deleteClassesDynamic")
    fun delete(
        @Body body: RequestBody,
    ): Call<Response<Unit>>
}
