/*
 * Describes the notice endpoints for Retrofit. Each one is a POST whose body the caller must
 * already have built as an OkHttp RequestBody. Every method returns a Call that has not run yet
 * and wraps the shared Response envelope. The caller must execute or enqueue it, and a Call runs
 * only once unless it is cloned.
 */
package com.welverio.smartcampus.common.feature.schoolnotice

import com.wellarel.code.network.response.Response
import com.welverio.smartcampus.common.feature.schoolnotice.response.NoticeReadStatus
import com.welverio.smartcampus.common.feature.schoolnotice.response.SchoolNotice
import com.welverio.smartcampus.common.feature.schoolnotice.response.SchoolNoticeDetail
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface SchoolNoticeService {

    @POST("app-server/news/getShoolNoticeList")
    fun noticeList(@Body body: RequestBody): Call<Response<List<SchoolNotice>>>

    @POST("app-server/news/getSchoolNewsDetail")
    fun noticeDetail(@Body body: RequestBody): Call<Response<SchoolNoticeDetail>>

    /**
     * Response<Any> declares no payload type, so only the response status is usable from these
     * calls.
     */
    @POST("app-server/news/parentReadSchoolNews")
    fun readNotice(@Body body: RequestBody): Call<Response<Any>>

    /**
     * Read status arrives as one object that holds both the read and the unread lists.
     */
    @POST("app-server/news/getStuAndTeaReadDetail")
    fun getReadStatus(@Body body: RequestBody): Call<Response<NoticeReadStatus>>

    /**
     * Uses the same List<SchoolNotice> payload type as noticeList, so both lists share one item
     * model.
     */
    @POST("app-server/news/myPushSchooleNews")
    fun myPublishedNoticeList(@Body body: RequestBody): Call<Response<List<SchoolNotice>>>

    @POST("app-server/news/publishSchoolNews")
    fun publish(@Body body: RequestBody): Call<Response<Any>>

    @POST("app-server/news/deleteSchoolNews")
    fun deleteNotice(@Body body: RequestBody): Call<Response<Any>>
}
