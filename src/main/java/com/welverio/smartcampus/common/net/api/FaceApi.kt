/*
 * Declares the face-entrance backend's HTTP endpoints as a Retrofit interface, so Retrofit
 * generates an implementation that turns each call into a POST or GET request. Objects passed as
 * @Body are serialized by the converter the Retrofit instance is built with, and every response is
 * decoded into a ResultModel wrapping the typed payload. Methods returning Observable send nothing
 * until subscribed, while those returning Call are run by the caller through execute or enqueue.
 * Some server paths are declared twice, once per return style, so blocking and reactive code can
 * both call them.
 */
package com.welverio.smartcampus.common.net.api

import com.wellarel.code.model.model.FaceBean
import com.wellarel.code.model.model.ResultModel
import com.wellarel.code.network.response.ClockBean
import com.wellarel.code.network.response.FaceDeviceDetail
import com.wellarel.code.network.response.FaceUpdateDevice
import com.wellarel.code.network.response.GetSchool
import com.wellarel.code.network.response.Msgback
import com.wellarel.code.network.response.OffLineCount
import com.wellarel.code.network.response.ResultToken
import com.wellarel.code.network.response.SchoolDevicesModel
import com.wellarel.code.network.response.TempResponse
import com.wellarel.code.network.response.getUpdateStatus
import com.welverio.smartcampus.common.net.api.request.SchoolIdRequest
import com.welverio.smartcampus.common.net.api.response.FeatureValueResponse
import com.welverio.smartcampus.common.net.api.response.MyFaceModel
import com.welverio.smartcampus.common.net.api.response.NoFaceStudentModel
import com.welverio.smartcampus.common.net.api.response.ParentClockRecorders
import com.welverio.smartcampus.common.net.api.response.TeacherModel
import com.welverio.smartcampus.common.net.api.response.TodayTempRequest

import io.reactivex.Observable

import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Every path starts with a slash, so Retrofit resolves it against the host of the base URL and
 * drops any path segment the base URL has, and each path carries its own version prefix.
 */
interface FaceApi{

    @POST("/v1_1_0/faceentrance/notify/app/getMsg")
    fun getCheckWorkData(@Body sendMsg: FaceRequest): Observable<ResultModel<FaceBean.DataBean>>

    @POST("/v1_1_0/faceentrance/notify/app/getTempNotifyMsg")
    fun getTempNotice(@Body pageSizeRequest: PageSizeRequest): Observable<ResultModel<TempResponse>>

    @POST("/v1_1_0/faceentrance/notify/app/getClockInMsg")
    fun getClockInMsge(@Body pageSizeRequest: PageSizeRequest): Observable<ResultModel<ClockBean.DataBean>>

    /**
     * Same path as getUserFace; this variant returns a Call so a background thread can block on
     * execute, and its nullable types leave null handling to the caller.
     */
    @POST("/v1_1_0/faceentrance/face/userface")
    fun getUserFaceSync(@Body body: GetUserFaceRequest): Call<ResultModel<MyFaceModel?>?>?

    @POST("/v1_1_0/faceentrance/face/userface")
    fun getUserFace(@Body body: GetUserFaceRequest): Observable<ResultModel<MyFaceModel>>

    /**
     * addFace and verifyFace send the same AddFaceRequest body, but verifyFace posts under the
     * v1_0_0 prefix and returns an untyped payload.
     */
    @POST("/v1_1_0/faceentrance/face/userface/add")
    fun addFace(@Body userFace: AddFaceRequest): Observable<ResultModel<String>>

    /**
     * deleteFace is overloaded: Retrofit binds each declaration on its own, so the argument type
     * (DeleteRequest here, DeleteTemproaryRequest further down) decides which path is called.
     */
    @POST("/v1_1_0/faceentrance/face/userface/delete")
    fun deleteFace(@Body deleteRequest: DeleteRequest): Observable<ResultModel<String>>

    /**
     * Returns a Call rather than an Observable, so the caller can fetch the token with a blocking
     * execute.
     */
    @POST("/v1_1_0/faceentrance/face/userface/picture/token")
    fun getAliToken(@Body aliToken: TokenData): Call<ResultModel<ResultToken>>

    @POST("/v1_0_0/faceentrance/face/userface/verify")
    fun verifyFace(@Body userFace: AddFaceRequest): Observable<ResultModel<Any>>

    /**
     * A raw okhttp RequestBody is sent as given, bypassing the converter, so the caller must
     * encode the body and set its media type.
     */
    @POST("/v1_1_0/faceentrance/student/getStudentsWithoutFaceInfo")
    fun getNoFaceStudentList(@Body body: RequestBody): Call<ResultModel<List<NoFaceStudentModel>>>

    @POST("/v1_1_0/faceentrance/student/getStudentsWithoutFaceInfo")
    fun getNoFaceStudentListObservable(@Body body: RequestBody): Observable<ResultModel<List<NoFaceStudentModel>>>

    @POST("/v1_1_0/faceentrance/device/school/devices")
    fun getSchoolDevices(@Body sc: SchoolRequest): Observable<ResultModel<List<SchoolDevicesModel>>>

    @POST("/v1_1_0/faceentrance/device/bind")
    fun deviceBindSchoold(@Body body: SchoolDevicesModel): Observable<ResultModel<String>>

    /**
     * Uses the v1_4_2 prefix, and the payload is a bare Int.
     */
    @POST("/v1_4_2/faceentrance/scene/selectExistTempTeacher")
    fun getTodayTemp(@Body todayTempRequest: TodayTempRequest): Observable<ResultModel<Int>>

    /*
    * 临时账号
    * */
    @POST("/v1_1_0/faceentrance/temporary")
    fun saveTemporary(@Body body: SaveTempUserReq): Observable<ResultModel<String>>

    /**
     * The payload type is nullable, so subscribers must handle a ResultModel whose data is null.
     */
    @POST("/v1_1_0/faceentrance/temporary/code/verify")
    fun temporaryCodeVerify(@Body body: VerifyCodeReq): Observable<ResultModel<VerifyCodeRsp?>>

    @POST("/v1_1_0/faceentrance/face/userface/featurevalue")
    fun getFaceFeatureValue(@Body featureRequestData: FeatureRequestData): Observable<ResultModel<FeatureValueResponse>>

    @POST("/v1_1_0/faceentrance/face/userface/featurevalue/token")
    fun getFaceFeatureValueToken(@Body faceTokenData: FaceTokenData): Observable<ResultModel<ResultToken>>
    /*
    * 获取学校列表
    * */
    @POST("/v1_1_0/faceentrance/agent/schools")
    fun getAgentSchool(@Body gSchool: getSchoolRequest): Observable<ResultModel<List<GetSchool>>>

    @POST("/v1_1_0/faceentrance/teacher/getManagedSchools")
    fun getAdimnSchool(@Body gAdminSchool: getAdminSchoolRequest): Observable<ResultModel<List<GetSchool>>>

    @POST("/v1_1_0/faceentrance/notify/app/sendMsg")
    fun sendMsg(@Body b: NotifyAddFaceRequest): Observable<ResultModel<String>>

    /**
     * Same path as getNoFaceTeacherList; this one posts a typed SchoolIdRequest, while the Call
     * variant takes a caller-built RequestBody.
     */
    @POST("/v1_1_0/faceentrance/teacher/getTeachersWithoutFaceInfo")
    fun getNoFaceTeacherListObservable(@Body body: SchoolIdRequest): Observable<ResultModel<List<TeacherModel>>>
    /**
     * Takes no arguments, so Retrofit sends this POST with an empty body.
     */
    @POST("/v1_1_0/faceentrance/broadcast/getStudentEnterDetail")
    fun getStudentEnterDetail(): Observable<ResultModel<StudentEnterDetail>>
    @POST("/v1_1_0/faceentrance/parent/clockrecords")
    fun getParentClockRecords(@Body body: GetClockRecordsRequest): Observable<ResultModel<List<ParentClockRecorders>>>
    @POST("/v1_1_0/faceentrance/teacher/getTeachersWithoutFaceInfo")
    fun getNoFaceTeacherList(@Body body: RequestBody): Call<ResultModel<List<TeacherModel>>>

    /**
     * The version string is appended to the query as version=, URL-encoded by Retrofit.
     */
    @GET("/v1_1_0/faceentrance/appCommon/version/check")
    fun getNewVersion(@Query("version") version: String): Observable<ResultModel<AppDeviceVersion>>
   @POST("/v1_1_0/faceentrance/device/details/update")
   fun updateDevice(@Body body: FaceUpdateDevice): Observable<ResultModel<String>>
   /**
    * Posts a SchoolDevicesModel as the request body, the same type deviceBindSchoold sends.
    */
   @POST("/v1_1_0/faceentrance/device/details/get")
   fun getDeviceDetail(@Body sc: SchoolDevicesModel): Observable<ResultModel<FaceDeviceDetail>>
   @GET("/v1_1_0/faceentrance/temporary/code")
   fun getTemporaryCode(@Query("phone") phone: String): Observable<ResultModel<String>>
   @POST("/v1_1_0/faceentrance/face/userface/temporary/add")
   fun addTemporaryFaceMessage(@Body addtemporaryRequest: AddTemporaryRequest): Observable<ResultModel<String>>
   @POST("/v1_1_0/faceentrance/face/userface/temporary/enable")
   fun startEableFace(@Body startfaceRequest: startEnableFaceRequest): Observable<ResultModel<String>>
   @POST("/v1_1_0/faceentrance/face/userface/delete/temp")
   fun deleteFace(@Body deleteRequest: DeleteTemproaryRequest): Observable<ResultModel<String>>
   @POST("/v1_1_0/faceentrance/notify/sms/msg")
   fun sendTemporaryMessage(@Body sendtemporaryRequest: SendTemporaryRequest): Observable<ResultModel<Msgback>>
   @POST("/v1_1_0/faceentrance/device/offline/details")
   fun getOffsetLineLogs(@Body logRequest: OfflineLogRequest): Observable<ResultModel<OffLineCount.DataBean>>
   @POST("/v1_1_0/faceentrance/notify/device/version")
   fun sendDeviceVersion(@Body body: DeviceVersionNotifyReq): Observable<ResultModel<getUpdateStatus>>
}
