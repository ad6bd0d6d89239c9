/*
 * Declares the Retrofit endpoints for card activation: one POST sends an ActiveCardRequest as the
 * JSON body, and the GETs read activation state for the school, classes, teachers and students,
 * with a separate smart-bus group. Every method returns an RxJava Observable wrapping ResultModel,
 * so the Retrofit instance needs an RxJava call adapter, and no request is sent until the
 * Observable is subscribed. Each path starts with a slash, so Retrofit resolves it against the
 * host root of the base URL and drops any path in that base URL.
 */
package com.welverio.smartcampus.common.net.api

import com.wellarel.code.model.model.ResultModel
import com.welverio.smartcampus.common.net.api.request.ActiveCardRequest
import com.welverio.smartcampus.common.net.api.response.ActiveCardResponse
import com.welverio.smartcampus.common.net.api.response.ClassActiveDetailResponse
import com.welverio.smartcampus.common.net.api.response.ClassActiveResponse
import com.welverio.smartcampus.common.net.api.response.QueryCardStatusResponse
import com.welverio.smartcampus.common.net.api.response.QuerySchoolActiveInfoResponse
import com.welverio.smartcampus.common.net.api.response.QueryUserStatusResponse
import com.welverio.smartcampus.common.net.api.response.SchoolBusActiveInfo
import com.welverio.smartcampus.common.net.api.response.StudentActiveDetailResponse
import com.welverio.smartcampus.common.net.api.response.TeacherActiveListResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The Kotlin defaults (pageIndex 1, pageSize 15, prdType) are filled in by the Kotlin caller
 * before the Retrofit proxy is reached. For example, getTeacherActiveList() sends
 * pageIndex=1&pageSize=15. Null query values would be left out of the URL, but all parameters here
 * are non-null.
 */
interface ActiveCardApi {
    /** 发起激活 */
    @POST("/v1_0_0/activecard/app/activeCard")
    fun activeCard(@Body requestModel: ActiveCardRequest): Observable<ResultModel<ActiveCardResponse>>

    /** 查询智慧公交激活信息 */
    @GET("/v1_0_0/activecard/app/smartbus/smartBusActiveInfo")
    fun getBusSchoolActiveInfo(): Observable<ResultModel<SchoolBusActiveInfo>>

    /** 智慧公交班级详细激活情况信息 */
    @GET("/v1_0_0/activecard/app/smartbus/classActiveDetail")
    fun getBusClassActiveDetail(@Query("classId") classId: Long): Observable<ResultModel<List<ClassActiveDetailResponse>>>

    /** 智慧公交学生详细激活情况信息 */
    @GET("/v1_0_0/activecard/app/smartbus/studentActiveDetail")
    fun getBusStudentActiveDetail(@Query("userId") userId: Long): Observable<ResultModel<StudentActiveDetailResponse>>

    /** 查询激活用户卡信息 */
    @GET("/v1_0_0/activecard/app/queryUserStatus")
    fun queryUserStatus(@Query("schoolId") schoolId: Long): Observable<ResultModel<QueryUserStatusResponse>>


    /** 班级激活列表 */
    @GET("/v1_0_0/activecard/app/manage/classActiveList")
    fun getClassActiveList(): Observable<ResultModel<List<ClassActiveResponse>>>

    /** 教师激活列表（分页） */
    @GET("/v1_0_0/activecard/app/manage/teacherActiveList")
    fun getTeacherActiveList(
        @Query("pageIndex") pageIndex: Int = 1,
        @Query("pageSize") pageSize: Int = 15
    ): Observable<ResultModel<TeacherActiveListResponse>>

    /** 班级激活详情 */
    @GET("/v1_0_0/activecard/app/manage/classActiveDetail")
    fun getClassActiveDetail(@Query("classId") classId: Long): Observable<ResultModel<List<ClassActiveDetailResponse>>>

    /** 学生激活详情 */
    @GET("/v1_0_0/activecard/app/manage/studentActiveDetail")
    fun getStudentActiveDetail(@Query("userId") userId: Long): Observable<ResultModel<StudentActiveDetailResponse>>

    /** 查询学校激活信息 */
    @GET("/v1_0_0/activecard/app/manage/querySchoolActiveInfo")
    fun querySchoolActiveInfo(): Observable<ResultModel<QuerySchoolActiveInfoResponse>>

    /** 查询卡状态 */
    @GET("/v1_0_0/activecard/app/queryCardStatus")
    fun queryCardStatus(
        @Query("cardNo") cardNo: String,
        @Query("userId") userId: Long,
        @Query("schoolId") schoolId: Long,
        @Query("prdType") prdType: String = ""
    ): Observable<ResultModel<QueryCardStatusResponse>>
}
