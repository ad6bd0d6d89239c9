/*
 * Declares the Retrofit HTTP endpoints behind attendance. Each method is a POST to a path resolved
 * against the client's base URL and returns a Call, which does nothing until it is executed or
 * enqueued and can run only once. Payloads arrive inside the network Response envelope and are
 * parsed by the Retrofit instance's converter. Only queryDailyClock takes a typed request object.
 * The other body-taking methods accept a raw okhttp RequestBody, so the caller builds the content
 * and media type itself. Methods without arguments post with an empty body.
 */
package com.welverio.smartcampus.common.feature.attendance

import com.wellarel.code.network.response.Response
import com.welverio.smartcampus.common.feature.attendance.request.DailyAttendanceRequest
import com.welverio.smartcampus.common.feature.attendance.response.DailyClockData
import com.welverio.smartcampus.common.feature.attendance.response.Period
import com.welverio.smartcampus.common.feature.attendance.response.PeriodList
import com.welverio.smartcampus.common.feature.attendance.response.PeriodTime
import com.welverio.smartcampus.common.feature.attendance.response.Scheduler
import com.welverio.smartcampus.common.feature.attendance.response.SchedulerItem
import com.welverio.smartcampus.common.feature.attendance.response.SimpleClass
import com.welverio.smartcampus.common.feature.attendance.response.TeacherGradeVo
import com.welverio.smartcampus.common.feature.attendance.response.UserClockRecord
import com.welverio.smartcampus.common.feature.attendance.response.UserSchedulers
import com.welverio.smartcampus.common.feature.contacts.response.SimpleStudent
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface AttendanceService {

    /**
     * The converter serializes DailyAttendanceRequest, so the JSON keys come from that class and
     * not from this method.
     */
    @POST("app-server/statistics/findStuCalender")
    fun queryDailyClock(@Body request: DailyAttendanceRequest): Call<Response<DailyClockData?>>

    @POST("app-server/work/getUserStudentList")
    fun queryChildList(): Call<Response<List<SimpleStudent>>>

    @POST("app-server/work/getGlobalPeriodList")
    fun queryPeriodList(): Call<Response<List<Period>>>

    /**
     * Returns a list of Period, the same payload type as queryPeriodList, but it is selected by a
     * body the caller supplies.
     */
    @POST("app-server/work/getCheckPeriodDate")
    fun queryDateByPeriodId(@Body request: RequestBody): Call<Response<List<Period>>>

    @POST("app-server/work/getTeacherStudentRoleList")
    fun querySchoolUserPeriodList(): Call<Response<UserSchedulers?>>

    /**
     * Single-object reads declare a nullable payload, so the type allows the envelope's data to be
     * absent.
     */
    @POST("app-server/work/getGlobalPeriodDetailById")
    fun queryPeriodDetailById(@Body request: RequestBody): Call<Response<SchedulerItem?>>

    @POST("app-server/work/getCheckPeriodTime")
    fun queryDateTimeByPeriodId(@Body request: RequestBody): Call<Response<PeriodList?>>

    /**
     * List reads such as this one declare a non-null List inside the envelope.
     */
    @POST("app-server/work/checkClassesGroup")
    fun checkClassPeriodStatus(@Body request: RequestBody): Call<Response<List<SimpleClass>>>

    @POST("app-server/work/getCheckWorkDetail")
    fun querySchedulerDetail(@Body request: RequestBody): Call<Response<Scheduler?>>

    /**
     * Write endpoints declare Response<Any>, so callers can rely only on the envelope's own fields
     * and get no typed payload.
     */
    @POST("app-server/work/updateStuCheckWorkData")
    fun updateStudentScheduler(@Body request: RequestBody): Call<Response<Any>>

    @POST("app-server/work/deleteCheckWorkData")
    fun deleteScheduler(@Body request: RequestBody): Call<Response<Any>>

    @POST("app-server/work/getGlobalPeriodDetail")
    fun queryPeriodTime(@Body request: RequestBody): Call<Response<PeriodTime?>>

    @POST("app-server/work/updateGlobalPeriod")
    fun updateGlobalPeriod(@Body request: RequestBody): Call<Response<Any>>

    @POST("app-server/work/addTeacherVote")
    fun addTeacherPeriod(@Body request: RequestBody): Call<Response<Any>>

    @POST("app-server/work/checkTeacherGroup")
    fun checkTeacherPeriodStatus(@Body request: RequestBody): Call<Response<List<TeacherGradeVo>>>

    @POST("app-server/work/getSchoolTeacherListByUser")
    fun queryTeacherList(): Call<Response<List<TeacherGradeVo>>>

    @POST("app-server/work/addStudentVote")
    fun addStudentPeriod(@Body request: RequestBody): Call<Response<Any>>

    @POST("app-server/work/getWorkDetailByUser")
    fun queryMyPeriodDetail(@Body request: RequestBody): Call<Response<UserClockRecord?>>

    /**
     * The student and teacher updates post to separate paths, so each caller must pick the one
     * that matches the scheduler's kind.
     */
    @POST("app-server/work/updateTeaCheckWorkData")
    fun updateTeacherSchedule(@Body request: RequestBody): Call<Response<Any>>

    @POST("app-server/work/getCheckPeriodTime")
    fun queryScheduler(@Body request: RequestBody): Call<Response<Scheduler?>>

    @POST("app-server/work/addGlobalPeriod")
    fun addGlobalPeriod(@Body request: RequestBody): Call<Response<Any>>

}
