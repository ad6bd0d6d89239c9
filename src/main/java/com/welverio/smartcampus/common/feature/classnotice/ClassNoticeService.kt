/*
 * Declares the notice endpoints as Retrofit calls, each a POST whose only input is a prebuilt
 * RequestBody, so request objects must be serialized before the call. Each method returns an
 * unexecuted Call wrapping the shared Response type, which the caller must execute or enqueue. The
 * list, detail and read-status calls map typed payloads, while the publish, read and delete calls
 * use Response<Any>.
 */
package com.welverio.smartcampus.common.feature.classnotice

import com.wellarel.code.network.response.Response
import com.welverio.smartcampus.common.feature.classnotice.response.ClassNotice
import com.welverio.smartcampus.common.feature.classnotice.response.ClassNoticeDetail
import com.welverio.smartcampus.common.feature.classnotice.response.PublishedNotice
import com.welverio.smartcampus.common.feature.classnotice.response.ReadUserStatus
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface ClassNoticeService {

    /**
     * Paths are relative, so they resolve against the base URL of the Retrofit instance that
     * creates this service.
     */
    @POST("app-server/notice/getNoticeListByUser")
    fun classNoticeList(@Body body: RequestBody): Call<Response<List<ClassNotice>>>

    @POST("app-server/notice/getMyPublishNoticeList")
    fun myPublishedNoticeList(@Body body: RequestBody): Call<Response<List<PublishedNotice>>>

    @POST("app-server/notice/getNoticeDetail")
    fun noticeDetail(@Body body: RequestBody): Call<Response<ClassNoticeDetail>>

    @POST("app-server/notice/noticeIsReadList")
    fun noticeReadUserList(@Body body: RequestBody): Call<Response<ReadUserStatus>>

    /**
     * Response<Any> leaves the payload untyped, so Gson has no declared type to map any returned
     * data into.
     */
    @POST("app-server/notice/publishNotice")
    fun publishNotice(@Body body: RequestBody): Call<Response<Any>>

    @POST("app-server/notice/parentReadNotice")
    fun readNotice(@Body body: RequestBody): Call<Response<Any>>

    @POST("app-server/notice/deleteNoticeData")
    fun deleteNotice(@Body body: RequestBody): Call<Response<Any>>

}
