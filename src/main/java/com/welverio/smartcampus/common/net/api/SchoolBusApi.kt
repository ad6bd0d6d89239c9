/*
 * Retrofit interface for the school bus endpoints, where each method maps to one path and returns
 * an RxJava Observable of ResultModel. Notifications come in pairs that share a path: POST turns
 * one on and DELETE turns it off. The sites-status pair takes a TaskIdRequest body when it opens.
 */
package com.welverio.smartcampus.common.net.api

import com.wellarel.code.model.model.ResultModel
import com.welverio.smartcampus.common.net.api.response.BeingIcarInfo
import com.welverio.smartcampus.common.net.api.response.GetHistoryTasksRsp
import com.welverio.smartcampus.common.net.api.response.GetMessageListRsp
import com.welverio.smartcampus.common.net.api.response.HistoryTaskDetail
import com.welverio.smartcampus.common.net.api.response.IcardRecord
import com.welverio.smartcampus.common.net.api.response.LineTask
import com.welverio.smartcampus.common.net.api.response.OpenPushSitesStatusRsp
import com.welverio.smartcampus.common.net.api.response.OverSpeedRsp
import com.welverio.smartcampus.common.net.api.response.TrackPoint

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface SchoolBusApi {
  @GET("/v1_1_0/schoolbus/app/line/list")
  fun getSchoolBusLineList(@Query("schoolId") schoolId: Long?): Observable<ResultModel<MutableList<LineTask>>>

  /**
   * Turns car position notifications on, and closeSchoolBusNotifyPosition below sends DELETE to
   * the same path to turn them off.
   */
  @POST("/v1_1_0/schoolbus/app/notify/car/position")
  fun openSchoolBusNotifyPosition(): Observable<ResultModel<String>>

  @DELETE("/v1_1_0/schoolbus/app/notify/car/position")
  fun closeSchoolBusNotifyPosition(): Observable<ResultModel<String>>

  @POST("/v1_1_0/schoolbus/app/notify/sites/status")
  fun openSchoolBusNotifyStatus(@Body body: TaskIdRequest): Observable<ResultModel<List<OpenPushSitesStatusRsp>>>

  @DELETE("/v1_1_0/schoolbus/app/notify/sites/status")
  fun closeSchoolBusNotifyStatus(): Observable<ResultModel<String>>

  @GET("/v1_1_0/schoolbus/app/task/record/list")
  fun getSchoolBusRecordList(): Observable<ResultModel<List<IcardRecord>>>

  @GET("v1_1_0/schoolbus/app/task/record/overspeed")
  fun getSchoolBusOverSpeedDetail(@Query("taskId") taskId: Int?): Observable<ResultModel<List<OverSpeedRsp>>>

  @GET("/v1_1_0/schoolbus/app/task/record/realtime")
  fun getSchoolBusRealtimeRecord(): Observable<ResultModel<List<IcardRecord>>>

  @GET("/v1_1_0/schoolbus/app/task/record/icarInfo")
  fun getSchoolBusRecordICarInfo(@Query("taskId") taskId: Long?,
                                 @Query("studentUid") studentUid: Long?,
                                 @Query("entranceType") entranceType: Int?): Observable<ResultModel<BeingIcarInfo>>

  @GET("/v1_1_0/schoolbus/app/task/history/detail")
  fun getSchoolBusTaskHistoryDetail(@Query("taskId") taskId: Int?): Observable<ResultModel<HistoryTaskDetail>>

  @GET("/v1_1_0/schoolbus/app/task/track")
  fun getSchoolBusTaskTrack(@Query("taskId") taskId: Long?,
                            @Query("startOrder") startOrder: Int?,
                            @Query("endOrder") endOrder: Int?): Observable<ResultModel<List<TrackPoint>>>

  @GET("/v1_1_0/schoolbus/app/task/history/list")
  fun getSchoolBusTaskHistoryList(@Query("schoolId") schoolId: Int?, @Query("startDate") startDate: String?): Observable<ResultModel<List<GetHistoryTasksRsp>>>

  @GET("/v1_1_0/schoolbus/app/message")
  fun getSchoolBusMessage(): Observable<ResultModel<List<GetMessageListRsp>>>

  @GET("/v1_1_0/schoolbus/app/task/running/detail")
  fun getSchoolBusRunningDetail(@Query("taskId") taskId: Int?): Observable<ResultModel<LineTask>>
}
