/*
 * Describes the campus server's HTTP API as a Retrofit interface, where each method binds one verb
 * and path to a Kotlin call. @Body arguments become the request body and @Query arguments are
 * added to the URL. Every method returns NetworkResponse with CResponse<T> on success and
 * CResponseErr on failure, so callers handle the outcome by matching its cases. Paths with no
 * leading slash resolve under the base URL's path. Paths that start with a slash resolve from the
 * host root instead. Several endpoints are reached by two methods that differ only in body type or
 * in extra query arguments.
 */
package com.welverio.smartcampus.net

import com.welverio.smartcampus.common.data.ActiveCardStatus
import com.welverio.smartcampus.common.data.ActivePickupRequest
import com.welverio.smartcampus.common.data.AttendRequest
import com.welverio.smartcampus.common.data.ChangePwdRequest
import com.welverio.smartcampus.common.data.ClassInfo
import com.welverio.smartcampus.common.data.ClassMsgRequest
import com.welverio.smartcampus.common.data.CustomerData
import com.welverio.smartcampus.common.data.DynamicRequest
import com.welverio.smartcampus.common.data.FamilyPickupRequest
import com.welverio.smartcampus.common.data.FamilyRequest
import com.welverio.smartcampus.common.data.IdentityInfo
import com.welverio.smartcampus.common.data.InviteContentRequest
import com.welverio.smartcampus.common.data.InviteLinkRequest
import com.welverio.smartcampus.common.data.LoginCodeToken
import com.welverio.smartcampus.common.data.LoginToken
import com.welverio.smartcampus.common.data.LoginWithCodeRequest
import com.welverio.smartcampus.common.data.LoginWithPwdRequest
import com.welverio.smartcampus.common.data.ModifyApplyRequest
import com.welverio.smartcampus.common.data.ModifyNicknameRequest
import com.welverio.smartcampus.common.data.ModifyRelationRequest
import com.welverio.smartcampus.common.data.PJoinClassRequest
import com.welverio.smartcampus.common.data.PhoneCodeRequest
import com.welverio.smartcampus.common.data.PhoneIdentityRequest
import com.welverio.smartcampus.common.data.PhonePickupRequest
import com.welverio.smartcampus.common.data.PhoneRequest
import com.welverio.smartcampus.common.data.PickupRequest
import com.welverio.smartcampus.common.data.RegisterRequest
import com.welverio.smartcampus.common.data.RelieveRequest
import com.welverio.smartcampus.common.data.SchoolAdmin
import com.welverio.smartcampus.common.data.SchoolInfo
import com.welverio.smartcampus.common.data.SchoolProductRequest
import com.welverio.smartcampus.common.data.SearchRequest
import com.welverio.smartcampus.common.data.SupplementRegisterRequest
import com.welverio.smartcampus.common.data.SystemNotifyRequest
import com.welverio.smartcampus.common.data.TJoinClassRequest
import com.welverio.smartcampus.common.data.TodayTempRequest
import com.welverio.smartcampus.common.data.TodayTempTeacherRequest
import com.welverio.smartcampus.common.data.TodoRequest
import com.welverio.smartcampus.common.data.UpdateAvatarRequest
import com.welverio.smartcampus.common.data.UpdateTokenInfo
import com.welverio.smartcampus.common.data.UpdateTokenRequest
import com.welverio.smartcampus.common.data.User
import com.welverio.smartcampus.common.data.UserFaceRequest
import com.welverio.smartcampus.common.data.UserInfo
import com.welverio.smartcampus.common.data.UserPolicyVersion
import com.welverio.smartcampus.common.data.VerifyApplyInfo
import com.welverio.smartcampus.common.data.VerifyApplyRequest
import com.welverio.smartcampus.common.feature.IDENTITY_TEACHER

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

/**
 * Retrofit builds the implementation of this interface from the annotations alone. Changing a path
 * string or a query name changes the request sent on the wire, and the compiler will not catch it.
 */
interface NetInterface {

    /**
     * Password login yields a LoginToken, a different type from the LoginCodeToken that the two
     * code-based logins below return.
     */
    @POST("app-server/v1_6_0/user/login")
    suspend fun loginWithPwd(@Body body: LoginWithPwdRequest): NetworkResponse<CResponse<LoginToken>, CResponseErr>

    /**
     * Parent and teacher code logins share the same request and response types and differ only in
     * the path segment, so the caller chooses the method by role.
     */
    @POST("app-server/v1_6_0/user/parent/login")
    suspend fun parentLoginWithCode(@Body body: LoginWithCodeRequest): NetworkResponse<CResponse<LoginCodeToken>, CResponseErr>

    @POST("app-server/v1_6_0/user/teacher/login")
    suspend fun teacherLoginWithCode(@Body body: LoginWithCodeRequest): NetworkResponse<CResponse<LoginCodeToken>, CResponseErr>

    /**
     * Sends no body and no query arguments. The payload is typed Any, so callers can only act on
     * whether the call succeeded or failed.
     */
    @POST("app-server/v1_1_0/user/loginOut")
    suspend fun logout(): NetworkResponse<CResponse<Any>, CResponseErr>

    /**
     * Posts an UpdateTokenRequest and receives UpdateTokenInfo in the CResponse payload.
     */
    @POST("app-server/v1_6_0/user/tokenRefresh")
    suspend fun updateToken(@Body body: UpdateTokenRequest): NetworkResponse<CResponse<UpdateTokenInfo>, CResponseErr>

    /**
     * Asks the server to send a code to the phone in PhoneRequest. The code is later submitted
     * through verifyCode with a PhoneCodeRequest.
     */
    @POST("app-server/msg/getMoreVerifyCode")
    suspend fun getVerificationCode(@Body body: PhoneRequest): NetworkResponse<CResponse<Any>, CResponseErr>

    @POST("app-server/v1_6_0/user/checkPhoneCode")
    suspend fun verifyCode(@Body body: PhoneCodeRequest): NetworkResponse<CResponse<Any>, CResponseErr>

    /**
     * The payload is a bare Int status for the phone and identity pair. Its values are set by the
     * server, not by this interface.
     */
    @POST("app-server/v1_6_0/user/checkUserPwd")
    suspend fun checkPhoneStatus(@Body body: PhoneIdentityRequest): NetworkResponse<CResponse<Int>, CResponseErr>

    /**
     * Uses the same path and body type as teacherRegister, so the request contents are the only
     * thing that tells a parent registration from a teacher one.
     */
    @POST("app-server/v1_5_0/user/register")
    suspend fun parentRegister(@Body body: RegisterRequest): NetworkResponse<CResponse<Any>, CResponseErr>

    /**
     * Uses the same path and body type as teacherSupplementRegister. The two methods send
     * identical requests for identical arguments.
     */
    @POST("app-server/v1_5_0/user/saveSupplyData")
    suspend fun parentSupplementRegister(@Body body: SupplementRegisterRequest): NetworkResponse<CResponse<Any>, CResponseErr>

    @POST("app-server/v1_5_0/user/register")
    suspend fun teacherRegister(@Body body: RegisterRequest): NetworkResponse<CResponse<Any>, CResponseErr>

    @POST("app-server/v1_5_0/user/saveSupplyData")
    suspend fun teacherSupplementRegister(@Body body: SupplementRegisterRequest): NetworkResponse<CResponse<Any>, CResponseErr>

    @POST("app-server/v1_1_0/user/getSchoolProdutList")
    suspend fun getSchoolProductList(@Body body: SchoolProductRequest): NetworkResponse<CResponse<List<Int>>, CResponseErr>

    /**
     * A Kotlin caller that omits identity sends IDENTITY_TEACHER. Other identities must be passed
     * explicitly.
     */
    @POST("app-server/v1_6_0/user/getMySchoolListByType")
    suspend fun getSchoolInfoList(@Query("identity") identity: Int = IDENTITY_TEACHER): NetworkResponse<CResponse<List<SchoolInfo>>, CResponseErr>

    @POST("app-server/v1_6_0/user/identity")
    suspend fun getIdentityInfoList(@Query("account") account: String): NetworkResponse<CResponse<List<IdentityInfo>>, CResponseErr>

    /**
     * isAdmin defaults to 0, so a call with only sid still sends isAdmin=0 in the query.
     */
    @POST("app-server/v1_6_0/user/schoolAdmin")
    suspend fun getSchoolAdmin(@Query("sid") sid: Int, @Query("isAdmin") isAdmin: Int = 0): NetworkResponse<CResponse<SchoolAdmin>, CResponseErr>

    @GET("app-server/v1_6_0/user/getClassInfoByUser")
    suspend fun getClassInfoList(@Query("type") type: Int, @Query("all") all: Int? = null): NetworkResponse<CResponse<List<ClassInfo>>, CResponseErr>

    /**
     * The leading slash makes this path resolve from the host root rather than under the base
     * URL's path.
     */
    @GET("/v1_0_0/activecard/app/queryCardStatus")
    suspend fun getActiveCardStatus(@Query("cardNo") cardNo: String,
                                    @Query("schoolId") schoolId: Int): NetworkResponse<CResponse<ActiveCardStatus>, CResponseErr>

    /**
     * Overload of the call above for the same endpoint that also sends userId. Kotlin picks this
     * version when a Long userId is supplied between cardNo and schoolId.
     */
    @GET("/v1_0_0/activecard/app/queryCardStatus")
    suspend fun getActiveCardStatus(@Query("cardNo") cardNo: String,
                                    @Query("userId") userId: Long,
                                    @Query("schoolId") schoolId: Int): NetworkResponse<CResponse<ActiveCardStatus>, CResponseErr>

    @GET("app-server/v1_6_0/user/info")
    suspend fun getUserInfo(@Query("identity") identity: Int): NetworkResponse<CResponse<UserInfo>, CResponseErr>

    /**
     * Resolves under the base URL but with an overt-service prefix, unlike the app-server prefix
     * used by most methods.
     */
    @GET("overt-service/dzyxPrivacyPolicy/published")
    suspend fun getUserPolicyVersionList(): NetworkResponse<CResponse<List<UserPolicyVersion>>, CResponseErr>

    @POST("app-server/v1_1_0/msg/getCustomerData")
    suspend fun getCustomerData(): NetworkResponse<CResponse<CustomerData>, CResponseErr>

    /**
     * Posts UpdateAvatarRequest. The payload is Any, so only the outcome matters to callers.
     */
    @POST("app-server/v1_1_0/user/saveImage")
    suspend fun updateAvatar(@Body body: UpdateAvatarRequest): NetworkResponse<CResponse<Any>, CResponseErr>

    @POST("app-server/v1_6_0/user/modifyNickName")
    suspend fun modifyNickname(@Body body: ModifyNicknameRequest): NetworkResponse<CResponse<Any>, CResponseErr>

    @POST("app-server/v1_5_0/user/updatePassword")
    suspend fun changePwd(@Body body: ChangePwdRequest): NetworkResponse<CResponse<Any>, CResponseErr>

    /**
     * Posts a RelieveRequest to the dissolutionRelations endpoint.
     */
    @POST("app-server/v1_0_0/contacts/dissolutionRelations")
    suspend fun relieveFamily(@Body relieveRequest: RelieveRequest): NetworkResponse<CResponse<Any>, CResponseErr>

    /**
     * Both join calls return a String payload. The teacher and parent variants differ in path and
     * body type.
     */
    @POST("app-server/v1_0_0/msg/teacherJoinClass")
    suspend fun teacherJoinClass(@Body body: TJoinClassRequest): NetworkResponse<CResponse<String>, CResponseErr>

    @POST("app-server/v1_0_0/msg/parentJoinClass")
    suspend fun parentJoinClass(@Body body: PJoinClassRequest): NetworkResponse<CResponse<String>, CResponseErr>

    /**
     * The response type is nested inside SearchRequest, keeping the request and its result
     * together. The same pattern recurs in the list endpoints below.
     */
    @POST("app-server/v1_0_0/msg/searchClasses")
    suspend fun searchClass(@Body body: SearchRequest): NetworkResponse<CResponse<SearchRequest.SearchResponse>, CResponseErr>

    @POST("app-server/v1_0_0/msg/verifyApply")
    suspend fun verifyApply(@Body body: VerifyApplyRequest): NetworkResponse<CResponse<VerifyApplyInfo>, CResponseErr>

    /**
     * sid and cid are nullable. Any null among them is dropped from the query, so the server may
     * receive uid alone.
     */
    @GET("app-server/v1_1_0/photo/hasHistoryPhoto")
    suspend fun hasHistoryPhoto(@Query("uid") uid: Long,
                                @Query("sid") sid: Int?,
                                @Query("cid") cid: Long?): NetworkResponse<CResponse<Boolean>, CResponseErr>

    /**
     * A null userId is omitted from the URL, leaving the request with no query at all.
     */
    @GET("app-server/v1_6_0/user/studentPhotoAlbum")
    suspend fun getPhotoList(@Query("userId") userId: Int?): NetworkResponse<CResponse<List<User>>, CResponseErr>

    /**
     * Returns a list of User for the given userId. It shares the nullable-id behaviour of
     * getPhotoList.
     */
    @GET("app-server/v1_1_0/wechat/icard/roles")
    suspend fun getAssociatedUser(@Query("userId") userId: Int?): NetworkResponse<CResponse<List<User>>, CResponseErr>

    @POST("app-server/notify/getClassMsgList")
    suspend fun getClassMsgList(@Body body: ClassMsgRequest): NetworkResponse<CResponse<ClassMsgRequest.ClassMsgInfo>, CResponseErr>

    /**
     * Returns the list of PickupInfo matching the PickupRequest filter.
     */
    @POST("app-server/shuttle/selectUserShuttleList")
    suspend fun getPickupList(@Body body: PickupRequest): NetworkResponse<CResponse<List<PickupRequest.PickupInfo>>, CResponseErr>

    @POST("app-server/message/getTaskTodoList")
    suspend fun getTodoList(@Body todoRequest: TodoRequest): NetworkResponse<CResponse<List<TodoRequest.Todo>>, CResponseErr>

    /**
     * Same path as getRelation. PUT changes the relation and GET reads it, so the verb alone
     * selects the operation.
     */
    @PUT("app-server/v1_5_0/parent/relation")
    suspend fun modifyRelation(@Body body: ModifyRelationRequest): NetworkResponse<CResponse<Any>, CResponseErr>

    /**
     * Reads the relation list for one student, identified by studentUid in the query.
     */
    @GET("app-server/v1_5_0/parent/relation")
    suspend fun getRelation(@Query("studentUid") studentUid: Int): NetworkResponse<CResponse<List<String>>, CResponseErr>

    @POST("app-server/v1_6_0/notify/getSystemNotifyList")
    suspend fun getSystemNotifyList(@Body body: SystemNotifyRequest): NetworkResponse<CResponse<SystemNotifyRequest.SystemNotifyInfo>, CResponseErr>

    /**
     * Leading slash, so this face lookup bypasses the base URL's path like the other root-relative
     * calls.
     */
    @POST("/v1_1_0/faceentrance/face/userface")
    suspend fun getUserFace(@Body body: UserFaceRequest): NetworkResponse<CResponse<UserFaceRequest.Face>, CResponseErr>

    /**
     * Shares addUserShuttle with addFamilyPickup. The two differ only in whether a
     * PhonePickupRequest or a FamilyPickupRequest is serialized as the body.
     */
    @POST("app-server/shuttle/addUserShuttle")
    suspend fun addPhonePickup(@Body body: PhonePickupRequest): NetworkResponse<CResponse<Any>, CResponseErr>

    @POST("app-server/shuttle/addUserShuttle")
    suspend fun addFamilyPickup(@Body body: FamilyPickupRequest): NetworkResponse<CResponse<Any>, CResponseErr>

    /**
     * Resolves under an active-card prefix, a different service from the root-relative activecard
     * query above.
     */
    @POST("active-card/v1_1_0/activecard/app/newActiveCard")
    suspend fun activePickup(@Body body: ActivePickupRequest): NetworkResponse<CResponse<Any>, CResponseErr>

    /**
     * isTodayTemp and getTodayTempTeacher post to the same root-relative endpoint and both read an
     * Int payload. They differ only in request type.
     */
    @POST("/v1_4_2/faceentrance/scene/selectExistTempTeacher")
    suspend fun isTodayTemp(@Body todayTempRequest: TodayTempRequest): NetworkResponse<CResponse<Int>, CResponseErr>

    @POST("/v1_4_2/faceentrance/scene/selectExistTempTeacher")
    suspend fun getTodayTempTeacher(@Body body: TodayTempTeacherRequest): NetworkResponse<CResponse<Int>, CResponseErr>

    /**
     * getFamilyNoShuttle and getFamily take the same FamilyRequest and return the same Family list
     * type but call different endpoints.
     */
    @POST("app-server/shuttle/selectParentListNoShuttle")
    suspend fun getFamilyNoShuttle(@Body familyRequest: FamilyRequest): NetworkResponse<CResponse<List<FamilyRequest.Family>>, CResponseErr>

    @POST("app-server/shuttle/getParentFaceList")
    suspend fun getFamily(@Body familyRequest: FamilyRequest): NetworkResponse<CResponse<List<FamilyRequest.Family>>, CResponseErr>

    /**
     * Returns AttendInfo records selected by the AttendRequest.
     */
    @POST("app-server/confirm/record/getuserRecordList")
    suspend fun getRecordList(@Body attendRequest: AttendRequest): NetworkResponse<CResponse<List<AttendRequest.AttendInfo>>, CResponseErr>

    /**
     * Unlike its neighbours this method is not a suspend function, so it is called as an ordinary
     * function rather than from a coroutine.
     */
    @POST("app-server/v1_1_0/msg/sendInviteUrl")
    fun sendInviteMsg(@Body body: InviteContentRequest): NetworkResponse<CResponse<Any>, CResponseErr>

    /**
     * Returns an InviteLink built from the InviteLinkRequest.
     */
    @POST("app-server/v1_1_0/msg/shareInviteWxQq")
    suspend fun getInviteLink(@Body body: InviteLinkRequest): NetworkResponse<CResponse<InviteLinkRequest.InviteLink>, CResponseErr>
    /**
     * Posts a ModifyApplyRequest. The payload is Any, so only success or failure is meaningful.
     */
    @POST("app-server/v1_1_0/msg/modifyApply")
    suspend fun modifyApply(@Body body: ModifyApplyRequest): NetworkResponse<CResponse<Any>, CResponseErr>

    /**
     * Returns Dynamic entries for the class selected in DynamicRequest.
     */
    @POST("app-server/v1_1_0/dynamic/getDynamicListByClassId")
    suspend fun getDynamicList(@Body body: DynamicRequest): NetworkResponse<CResponse<List<DynamicRequest.Dynamic>>, CResponseErr>
}
