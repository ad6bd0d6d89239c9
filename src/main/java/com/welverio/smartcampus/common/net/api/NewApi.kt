/*
 * Declares the campus app server's HTTP endpoints as a Retrofit service interface, and Retrofit
 * generates the implementation at runtime. Each method pairs a verb and a relative path with its
 * arguments and a typed response. Arguments travel either as URL query parameters (@Query, where a
 * null value drops the parameter) or as a serialized request object (@Body). All but one method
 * return an RxJava Observable of ResultModel wrapping the payload type, and the HTTP request is
 * issued when that Observable is subscribed. The methods share no state, so they can be called in
 * any order.
 */
package com.welverio.smartcampus.common.net.api

import com.wellarel.code.model.model.ResultModel
import com.welverio.smartcampus.common.data.ClassInfo
import com.welverio.smartcampus.common.data.DynamicRequest
import com.welverio.smartcampus.common.data.UserInfo
import com.welverio.smartcampus.common.feature.classnotice.request.ClassNoticeRequest
import com.welverio.smartcampus.common.feature.contacts.request.AddDepartmentRequest
import com.welverio.smartcampus.common.feature.contacts.request.ClassIdRequest
import com.welverio.smartcampus.common.feature.contacts.request.ClassTeachersRequest
import com.welverio.smartcampus.common.feature.contacts.request.DepartmentIdRequest
import com.welverio.smartcampus.common.feature.contacts.request.DepartmentTeachersRequest
import com.welverio.smartcampus.common.feature.contacts.request.EditClassRequest
import com.welverio.smartcampus.common.feature.contacts.request.EditDepartmentRequest
import com.welverio.smartcampus.common.feature.contacts.response.ClassManager
import com.welverio.smartcampus.common.feature.contacts.response.ClassManagerList
import com.welverio.smartcampus.common.feature.contacts.response.ClassMemberInfo
import com.welverio.smartcampus.common.feature.contacts.response.Department
import com.welverio.smartcampus.common.feature.contacts.response.DepartmentList
import com.welverio.smartcampus.common.feature.contacts.response.Group
import com.welverio.smartcampus.common.feature.contacts.response.SimpleStudent
import com.welverio.smartcampus.common.feature.dynamic.request.DeleteDynamicRequest
import com.welverio.smartcampus.common.feature.dynamic.request.PublishDynamicRequest
import com.welverio.smartcampus.common.feature.message.request.PageRequest
import com.welverio.smartcampus.common.feature.message.request.ShareLinkRequest
import com.welverio.smartcampus.common.feature.message.response.CustomerServiceInfo
import com.welverio.smartcampus.common.feature.message.response.ShareContent
import com.welverio.smartcampus.common.feature.user.request.FeedbackRequest
import com.welverio.smartcampus.common.feature.user.request.VideoRequest
import com.welverio.smartcampus.common.feature.user.response.School
import com.welverio.smartcampus.common.feature.vote.request.PublishVoteRequest
import com.welverio.smartcampus.common.feature.vote.request.VoteDetailRequest
import com.welverio.smartcampus.common.feature.vote.request.VoteIdRequest
import com.welverio.smartcampus.common.net.api.request.AddUserPhotoRequest
import com.welverio.smartcampus.common.net.api.request.AddVoteRequest
import com.welverio.smartcampus.common.net.api.request.ApplyListRequest
import com.welverio.smartcampus.common.net.api.request.ClassPublishNoticeRequest
import com.welverio.smartcampus.common.net.api.request.CommitTaskRequest
import com.welverio.smartcampus.common.net.api.request.CreateGroupRequest
import com.welverio.smartcampus.common.net.api.request.CreateSchoolNewsRequest
import com.welverio.smartcampus.common.net.api.request.DelGroupUserReq
import com.welverio.smartcampus.common.net.api.request.DelUserPhotoRequest
import com.welverio.smartcampus.common.net.api.request.DeleteParentRequest
import com.welverio.smartcampus.common.net.api.request.DeleteRequestWithCode
import com.welverio.smartcampus.common.net.api.request.DeleteRequestWithPwd
import com.welverio.smartcampus.common.net.api.request.GetNoticeDetailRequest
import com.welverio.smartcampus.common.net.api.request.GetNoticeListRequest
import com.welverio.smartcampus.common.net.api.request.GetSchoolGradeReq
import com.welverio.smartcampus.common.net.api.request.GetUserPhotoListRequest
import com.welverio.smartcampus.common.net.api.request.GetVoteDetailRequest
import com.welverio.smartcampus.common.net.api.request.GetVoteListRequest
import com.welverio.smartcampus.common.net.api.request.ModifyApplyReq
import com.welverio.smartcampus.common.net.api.request.PassToGroupRequest
import com.welverio.smartcampus.common.net.api.request.PublishNoticesRequest
import com.welverio.smartcampus.common.net.api.request.ReplyInfoReq
import com.welverio.smartcampus.common.net.api.request.SchoolNewsDetailRequest
import com.welverio.smartcampus.common.net.api.request.SchoolNoticePushRequest
import com.welverio.smartcampus.common.net.api.request.SchoolNoticeRequest
import com.welverio.smartcampus.common.net.api.request.TeacherCommentTaskRequest
import com.welverio.smartcampus.common.net.api.request.UpdateTaskSubjectReq
import com.welverio.smartcampus.common.net.api.request.UpdateuserCoverimgReq
import com.welverio.smartcampus.common.net.api.request.UserRequest
import com.welverio.smartcampus.common.net.api.request.VerifyApplyData
import com.welverio.smartcampus.common.net.api.request.VerifyApplyReq
import com.welverio.smartcampus.common.net.api.request.VoteMsgListRequest
import com.welverio.smartcampus.common.net.api.response.AddClassTaskRequest
import com.welverio.smartcampus.common.net.api.response.AddTaskSubjectRequest
import com.welverio.smartcampus.common.net.api.response.ApplyData
import com.welverio.smartcampus.common.net.api.response.CheckVersionAppRsp
import com.welverio.smartcampus.common.net.api.response.ChooseRoles
import com.welverio.smartcampus.common.net.api.response.ClassModel
import com.welverio.smartcampus.common.net.api.response.ClassNewsPushResponse
import com.welverio.smartcampus.common.net.api.response.ClassNoticeModel
import com.welverio.smartcampus.common.net.api.response.CommitDetail
import com.welverio.smartcampus.common.net.api.response.CommitTaskRsp
import com.welverio.smartcampus.common.net.api.response.GetCalenderCardRsp
import com.welverio.smartcampus.common.net.api.response.GetTaskListRsp
import com.welverio.smartcampus.common.net.api.response.LoginResponse
import com.welverio.smartcampus.common.net.api.response.MyUserPhotoVo
import com.welverio.smartcampus.common.net.api.response.NoticeDetailModel
import com.welverio.smartcampus.common.net.api.response.NotifyMsg
import com.welverio.smartcampus.common.net.api.response.ReadDetailModel
import com.welverio.smartcampus.common.net.api.response.ReadDetailResp
import com.welverio.smartcampus.common.net.api.response.SchoolGreadDetailVo
import com.welverio.smartcampus.common.net.api.response.SchoolNoticeDetailResponse
import com.welverio.smartcampus.common.net.api.response.SchoolNoticePushResponse
import com.welverio.smartcampus.common.net.api.response.SchoolNoticeResponse
import com.welverio.smartcampus.common.net.api.response.SubjectIcon
import com.welverio.smartcampus.common.net.api.response.TaskCommitDetail
import com.welverio.smartcampus.common.net.api.response.TaskInfo
import com.welverio.smartcampus.common.net.api.response.TaskSubject
import com.welverio.smartcampus.common.net.api.response.TeacherParentDetailVo
import com.welverio.smartcampus.common.net.api.response.UpdateTaskSubjectDetailReq
import com.welverio.smartcampus.common.net.api.response.UserPolicyVersionResp
import com.welverio.smartcampus.common.net.api.response.VoteDetailVo
import com.welverio.smartcampus.common.net.api.response.VoteMsgListResponse

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

/**
 * Paths are relative and resolve against the base URL of the Retrofit instance that creates this
 * interface. Most contain the segment v1_1_0, but some use v1_0_0, v1_5_0 or no version segment.
 * Changing that segment changes which server route is hit.
 */
interface NewApi {

    /**
     * Login is the only call on the v1_5_0 path; the UserRequest object is serialized as the
     * request body.
     */
    @POST("app-server/v1_5_0/user/login")
    fun login(@Body userRequest: UserRequest): Observable<ResultModel<LoginResponse>>

    /**
     * Takes no arguments, and its payload is typed Any, so no specific model is mapped from the
     * response.
     */
    @POST("app-server/v1_1_0/user/loginOut")
    fun logout(): Observable<ResultModel<Any>>

    /**
     * Sends HTTP DELETE with the id in the query string rather than in a body. For example,
     * parentDeleteHomeWork(7) requests task/commit?commitId=7, while parentDeleteHomeWork(null)
     * requests task/commit with no parameter at all.
     */
    @DELETE("app-server/v1_1_0/task/commit")
    fun parentDeleteHomeWork(@Query("commitId") commitId: Int?): Observable<ResultModel<CommitTaskRsp>>

    /**
     * Reads one submission, using the same commitId query key as the delete above; null again
     * drops the key.
     */
    @GET("app-server/v1_1_0/task/commit/info")
    fun getHomeWorkDetail(@Query("commitId") commitId: Int?): Observable<ResultModel<CommitDetail>>

    /**
     * Takes a taskId and returns a list of ClassModel; a null taskId leaves the query string
     * empty.
     */
    @GET("app-server/v1_1_0/task/classes")
    fun getHomeWorkTaskClass(@Query("taskId") taskId: Int?): Observable<ResultModel<List<ClassModel>>>

    @GET("app-server/v1_1_0/task/info")
    fun getHomeWorkTaskInfo(@Query("taskId") taskId: Int?): Observable<ResultModel<TaskInfo>>

    /**
     * This is the same path as parentDeleteHomeWork, and only the verb separates the two routes:
     * here it is POST with a CommitTaskRequest body.
     */
    @POST("app-server/v1_1_0/task/commit")
    fun commitHomeWork(@Body body: CommitTaskRequest): Observable<ResultModel<CommitTaskRsp>>

    /**
     * Both filters default to null and are left out when null. For example,
     * getTaskCommitList(taskId = 3) sends only taskId=3, and a call with no arguments sends no
     * query string.
     */
    @GET("app-server/v1_1_0/task/commit/list")
    fun getTaskCommitList(@Query("cid") cid: Int? = null,
                          @Query("taskId") taskId: Int? = null): Observable<ResultModel<TaskCommitDetail>>

    /**
     * Shares its route with getClassWorkList, but the paging arguments here are nullable and
     * default to null, so they are sent only when given. For example, getTaskHomeWorkList(cid = 5)
     * yields task/task/list?cid=5&isMyPublish=0, because isMyPublish is the only argument with a
     * non-null default. Passing isMyPublish = null removes that key too.
     */
    @GET("app-server/v1_1_0/task/task/list")
    fun getTaskHomeWorkList(@Query("cid")  cid: Int? = null,
                            @Query("curPage") curPage: Int? = null,
                            @Query("pageSize") pageSize: Int? = null,
                            @Query("isMyPublish") isMyPublish: Int? = 0): Observable<ResultModel<List<GetTaskListRsp>>>

    /**
     * 检查更新
     */
    @GET("overt-service/v1_1_0/overt/version/software/check")
    fun checkAppVersion(@Query("supProductId") supProductId: Int,
                        @Query("system") system: Int,
                        @Query("version") version: String): Observable<ResultModel<CheckVersionAppRsp>>

    /**
     * Deletes through a GET request, with the dynamic id did sent as a Long query parameter; the
     * default null sends no id.
     */
    @GET("app-server/v1_1_0/dynamic/deleteClassNews")
    fun deleteClassNews(@Query("did") did: Long? = null): Observable<ResultModel<Any>>

    /**
     * Unlike the neighbouring class-news and task deletes, this delete carries its input in a POST
     * body (ClassNoticeRequest) rather than as a query id.
     */
    @POST("app-server/v1_1_0/notice/deleteNoticeData")
    fun deleteNotice(@Body body: ClassNoticeRequest): Observable<ResultModel<Any>>

    /**
     * Sends DELETE on the bare task path. taskId defaults to null, and then the request carries no
     * id.
     */
    @DELETE("app-server/v1_1_0/task")
    fun deleteClassWork(@Query("taskId") taskId: Int? = null): Observable<ResultModel<Any>>

    /**
     * Fetches one DynamicRequest.Dynamic by did; getClassMomentsList and getMineClassMomentsList
     * return lists of the same nested type.
     */
    @GET("app-server/v1_1_0/dynamic/getDynamicById")
    fun getDynamicById(@Query("did")  did: Long? = null): Observable<ResultModel<DynamicRequest.Dynamic>>

    /**
     * The payload is a bare Int count. cid is a Long here, while getTaskCommitList and
     * getTaskHomeWorkList take cid as Int?, so callers convert to whichever type each method
     * expects.
     */
    @GET("app-server/v1_1_0/task/uncorrected/Count")
    fun getHomeUncorrectedCount(@Query("cid") cid: Long? = null): Observable<ResultModel<Int>>

    @GET("app-server/v1_1_0/task/notify/list")
    fun getNewsHomeWorkList(): Observable<ResultModel<List<NotifyMsg>>>

    @POST("app-server/v1_1_0/classNotice/getMyPublishNoticeList")
    fun getMyNoticeList(@Body request: PublishNoticesRequest?): Observable<ResultModel<List<ClassNoticeModel>>>

    /**
     * Same rule as getMyNoticeList: the nullable body type does not let a null request through
     * Retrofit.
     */
    @POST("app-server/v1_1_0/classNotice/getNoticeListByUser")
    fun getNoticeListByUser(@Body request: GetNoticeListRequest?): Observable<ResultModel<List<ClassNoticeModel>>>

    /**
     * Takes the notice id nid as Int?, and the payload comes back as a plain String rather than a
     * structured model.
     */
    @GET("app-server/v1_1_0/schoolNotice/deleteSchoolNotice")
    fun deleteSchoolNotice(@Query("nid") nid: Int?): Observable<ResultModel<String>>

    @GET("app-server/v1_1_0/schoolNotice/getReadDetail")
    fun getSchoolNoticeReadDetail(@Query("nid") nid: Int?): Observable<ResultModel<List<ReadDetailResp>>>

    @POST("app-server/v1_1_0/classNotice/getNoticeDetail")
    fun getNoticeDetail(@Body body: GetNoticeDetailRequest): Observable<ResultModel<NoticeDetailModel>>

    /**
     * The Kotlin parameter is named cid, but the wire key is cids and its value is a single
     * String. Both arguments default to null and are dropped when null, so getReadDetail(aid = 4)
     * sends only aid=4.
     */
    @GET("app-server/v1_1_0/classNotice/getReadDetail")
    fun getReadDetail(@Query("aid") aid: Int? = null,
                      @Query("cids") cid: String? = null): Observable<ResultModel<List<ReadDetailModel>>>

    /**
     * Publishes a class notice from a ClassPublishNoticeRequest body; the untyped payload maps to
     * no specific model.
     */
    @POST("app-server/v1_1_0/classNotice/publishNotice")
    fun publishNotice(@Body request: ClassPublishNoticeRequest): Observable<ResultModel<Any>>

    @POST("app-server/v1_1_0/schoolNotice/myPushSchoolNews")
    fun getMyPublishSchoolNotice(@Body body: SchoolNoticeRequest): Observable<ResultModel<List<SchoolNoticeResponse>> >

    /**
     * Photo removal and addition (below) both post request objects to sibling photo routes and
     * return untyped payloads.
     */
    @POST("app-server/v1_1_0/photo/delUserPhotoData")
    fun deletePhoto(@Body body: DelUserPhotoRequest): Observable<ResultModel<Any>>

    @POST("app-server/v1_1_0/photo/addUserPhotoData")
    fun addFavoritePhoto(@Body body: AddUserPhotoRequest): Observable<ResultModel<Any>>

    /**
     * Uses a v1_0_0 path, like verifyApply and getApplyById, while modifyApply is on v1_1_0.
     */
    @POST("app-server/v1_0_0/msg/applyToClassList")
    fun getApplyList(@Body body: ApplyListRequest): Observable<ResultModel<List<ApplyData>>>

    @POST("app-server/v1_0_0/msg/verifyApply")
    fun verifyApply(@Body body: VerifyApplyReq): Observable<ResultModel<VerifyApplyData>>

    @POST("app-server/v1_1_0/msg/modifyApply")
    fun modifyApply(@Body body: ModifyApplyReq): Observable<ResultModel<Any>>

    @POST("app-server/v1_0_0/msg/applyById")
    fun getApplyById(@Query("aid") aid: Int) : Observable<ResultModel<ApplyData>>

    @GET("app-server/v1_1_0/user/info")
    fun getUserInfo(): Observable<ResultModel<UserInfo>>

    @POST("app-server/v1_1_0/user/addFeedBack")
    fun feedback(@Body body: FeedbackRequest): Observable<ResultModel<Any>>

    @POST("app-server/v1_1_0/user/addUserVideoData")
    fun addVideo(@Body body: VideoRequest): Observable<ResultModel<Any>>

    @POST("app-server/v1_1_0/vote/getVoteMsgList")
    fun getVoteMsgList(@Body body: VoteMsgListRequest): Observable<ResultModel<List<VoteMsgListResponse>>>

    /**
     * ClassIdRequest is the body for this call and for getClassManagerList, getClassMemberList,
     * getClassStudentList and deleteClass, so a change to its fields affects all five endpoints.
     */
    @POST("app-server/v1_1_0/contacts/getClassDetailByCid")
    fun getClassDetail(@Body body: ClassIdRequest ): Observable<ResultModel<ClassManagerList>>

    @POST("app-server/v1_1_0/contacts/getClassManagerList")
    fun getClassManagerList(@Body body: ClassIdRequest): Observable<ResultModel<List<ClassManager>>>

    /**
     * Adds class managers from a ClassTeachersRequest body; the matching list is read back with
     * getClassManagerList.
     */
    @POST("app-server/v1_1_0/contacts/addClassManager")
    fun addClassManager(@Body body: ClassTeachersRequest): Observable<ResultModel<Any>>

    /**
     * The leading slash makes this path absolute. Retrofit resolves it against the host of the
     * base URL and discards any path the base URL carries, which no other method here does. stime
     * and etime are non-null Strings and always sent; tcsid and type are dropped when null.
     */
    @GET("/app-server/v1_1_0/wechat/icard/icardAndTempByTimeRange")
    fun getAttendanceClockRecordList(@Query("tcsid") tcsid: Int?,
                                     @Query("type") type: Int?,
                                     @Query("stime") startTime: String,
                                     @Query("etime") endTime: String): Observable<ResultModel<GetCalenderCardRsp>>

    /**
     * userId is an Int? query parameter; null sends the request with no userId.
     */
    @GET("app-server/v1_1_0/wechat/icard/roles")
    fun getICardRoles(@Query("userId") userId : Int?) : Observable<ResultModel<List<ChooseRoles>>>

    @POST("app-server/v1_1_0/contacts/getCmanStudentParentList")
    fun getClassMemberList(@Body body: ClassIdRequest): Observable<ResultModel<ClassMemberInfo>>

    /**
     * Two overloads share the vote/getVoteDetail route and the VoteDetailVo response, and differ
     * only in their body class. Kotlin picks the overload from the static type of the argument,
     * and each class serializes its own fields.
     */
    @POST("app-server/v1_1_0/vote/getVoteDetail")
    fun getVoteDetail(@Body body: VoteDetailRequest): Observable<ResultModel<VoteDetailVo>>

    /**
     * Second overload of the same route; only the GetVoteDetailRequest body shape differs from the
     * one above.
     */
    @POST("app-server/v1_1_0/vote/getVoteDetail")
    fun getVoteDetail(@Body body: GetVoteDetailRequest): Observable<ResultModel<VoteDetailVo>>

    @POST("app-server/v1_1_0/vote/getVoteListByUser")
    fun getVoteListByUser(@Body body: GetVoteListRequest): Observable<ResultModel<List<VoteDetailVo>>>

    /**
     * Posts a PublishVoteRequest to vote/teacherPushVote; votes made this way are listed by
     * myPublishedVoteList and removed by deleteVote with a VoteIdRequest.
     */
    @POST("app-server/v1_1_0/vote/teacherPushVote")
    fun publishVote(@Body body: PublishVoteRequest): Observable<ResultModel<Any>>

    @POST("app-server/v1_1_0/vote/deleteVoteDetail")
    fun deleteVote(@Body body: VoteIdRequest): Observable<ResultModel<Any>>

    /**
     * Paging comes from a PageRequest body rather than from query parameters, unlike
     * getClassNewsPushList and getUserPhotoList.
     */
    @POST("app-server/v1_1_0/vote/myPublishVoteList")
    fun myPublishedVoteList(@Body body: PageRequest): Observable<ResultModel<List<VoteDetailVo>>>

    /**
     * DepartmentIdRequest is shared by this call, getDepartmentDetail and deleteDepartment, so its
     * fields define the input of all three.
     */
    @POST("app-server/v1_1_0/contacts/getDepartmentList")
    fun getDepartmentList(@Body body: DepartmentIdRequest): Observable<ResultModel<DepartmentList>>

    /**
     * Returns the same SchoolGreadDetailVo model as getContactsList, although the two take
     * different request bodies.
     */
    @POST("app-server/v1_1_0/contacts/getDepartmentDetail")
    fun getDepartmentDetail(@Body body: DepartmentIdRequest): Observable<ResultModel<SchoolGreadDetailVo>>

    @POST("app-server/v1_1_0/contacts/addDepartment")
    fun addDepartment(@Body body: AddDepartmentRequest): Observable<ResultModel<Any>>

    @POST("app-server/v1_1_0/contacts/deleteDepartment")
    fun deleteDepartment(@Body body: DepartmentIdRequest): Observable<ResultModel<Any>>

    @POST("app-server/v1_1_0/contacts/editDepartment")
    fun editDepartment(@Body body: EditDepartmentRequest): Observable<ResultModel<Any>>

    /**
     * A POST with no arguments and no body that returns a single Department.
     */
    @POST("app-server/v1_1_0/contacts/getTeacherGradeInfo")
    fun getTeacherDepartmentInfo(): Observable<ResultModel<Department>>

    @POST("app-server/v1_1_0/contacts/getContactsList/byGrade")
    fun getContactsList(@Body body: GetSchoolGradeReq): Observable<ResultModel<SchoolGreadDetailVo>>

    @POST("app-server/v1_1_0/contacts/getClassStudentList")
    fun getClassStudentList(@Body body: ClassIdRequest): Observable<ResultModel<List<SimpleStudent>>>

    /**
     * Moves members in one request built from DepartmentTeachersRequest; the payload is untyped.
     */
    @POST("app-server/v1_1_0/contacts/batchMoveMember")
    fun batchMoveMember(@Body body: DepartmentTeachersRequest): Observable<ResultModel<Any>>

    /**
     * A POST without a body that returns the School list.
     */
    @POST("app-server/v1_1_0/user/getMySchoolList")
    fun getSchoolList(): Observable<ResultModel<List<School>>>

    @POST("app-server/v1_1_0/contacts/deleteParent/byCpid")
    fun deleteParent(@Body body: DeleteParentRequest): Observable<ResultModel<Any>>

    @POST("app-server/v1_1_0/contacts/saveClasses")
    fun editClassInfo(@Body body: EditClassRequest): Observable<ResultModel<Any>>

    @POST("app-server/v1_1_0/contacts/deleteClasses")
    fun deleteClass(@Body body: ClassIdRequest): Observable<ResultModel<Any>>

    /**
     * Publishing and deleting a dynamic (below) both post request objects to dynamic routes and
     * return untyped payloads.
     */
    @POST("app-server/v1_1_0/dynamic/pushDynamicData")
    fun publish(@Body body: PublishDynamicRequest): Observable<ResultModel<Any>>

    @POST("app-server/v1_1_0/dynamic/deleteClassesDynamic")
    fun deleteDynamic(@Body body: DeleteDynamicRequest): Observable<ResultModel<Any>>

    /**
     * page and pageSize are non-null Ints with no defaults, so both are always sent; for example,
     * (1, 20) gives ?page=1&pageSize=20.
     */
    @GET("app-server/v1_1_0/dynamic/getClassNewsPushList")
    fun getClassNewsPushList(@Query("page") page: Int,
                             @Query("pageSize") pageSize: Int): Observable<ResultModel<List<ClassNewsPushResponse>>>

    /**
     * The defaults 1 and 20 apply only when the caller omits the arguments. Because the types are
     * nullable, an explicit null removes that key from the query.
     */
    @GET("app-server/v1_1_0/photo/getUserPhotoList")
    fun getUserPhotoList(@Query("page") page: Int? = 1,
                         @Query("pageSize") pageSize: Int? = 20): Observable<ResultModel<List<MyUserPhotoVo>>>

    /**
     * The filtered variant of getUserPhotoList: it takes its criteria from a
     * GetUserPhotoListRequest body and maps the same MyUserPhotoVo list.
     */
    @POST("app-server/v1_1_0/photo/getUserPhotoListByParams")
    fun getUserPhotoListByParams(@Body body: GetUserPhotoListRequest): Observable<ResultModel<List<MyUserPhotoVo>>>

    /**
     * The payload is a plain String rather than a model.
     */
    @POST("app-server/v1_1_0/schoolNotice/publishSchoolNews")
    fun publishSchoolNews(@Body body: CreateSchoolNewsRequest): Observable<ResultModel<String>>

    @POST("app-server/v1_1_0/schoolNotice/getSchoolNewsDetail")
    fun getNewSchoolNoticeDetail(@Body body: SchoolNewsDetailRequest): Observable<ResultModel<SchoolNoticeDetailResponse>>

    /**
     * This method and getSchoolNoticePushList post the same SchoolNoticePushRequest to the same
     * route. They differ only in the class the response list is mapped into, so each caller
     * receives the fields its own model declares.
     */
    @POST("app-server/v1_1_0/schoolNotice/getSchoolNoticeList")
    fun getNewSchoolNoticeList(@Body body: SchoolNoticePushRequest): Observable<ResultModel<List<SchoolNoticeResponse>>>

    /**
     * Same request and route as getNewSchoolNoticeList, mapped into SchoolNoticePushResponse
     * instead.
     */
    @POST("app-server/v1_1_0/schoolNotice/getSchoolNoticeList")
    fun getSchoolNoticePushList(@Body body: SchoolNoticePushRequest): Observable<ResultModel<List<SchoolNoticePushResponse>>>

    /**
     * The only path that starts with server/ instead of app-server/. As with the other nullable
     * bodies here, Retrofit refuses a null request.
     */
    @POST("server/v1_1_0/news/getSchoolNoticeList")
    fun getSchoolNoticeList(@Body request: SchoolNoticeRequest?): Observable<ResultModel<List<SchoolNoticeResponse>>>

    /**
     * Creates a contacts group and returns a String payload; groups are listed by
     * getGroupContactsList.
     */
    @POST("app-server/v1_1_0/contacts/createContactsGroup")
    fun createGroup(@Body body: CreateGroupRequest): Observable<ResultModel<String>>

    @POST("app-server/v1_1_0/contacts/getGroupContactsList")
    fun getGroupContactsList(): Observable<ResultModel<List<Group>>>

    /**
     * passPeopleToGroup and unPassPeopleToGroup take the same PassToGroupRequest, so one request
     * object fits either route, and the path alone selects the action.
     */
    @POST("app-server/v1_1_0/msg/passPeopleToGroup")
    fun passPeopleToGroup(@Body body: PassToGroupRequest): Observable<ResultModel<String>>

    @POST("app-server/v1_1_0/msg/unPassPeopleToGroup")
    fun unPassPeopleToGroup(@Body body: PassToGroupRequest): Observable<ResultModel<String>>

    /**
     * One of the few routes under group/; the member to remove is described by DelGroupUserReq.
     */
    @POST("app-server/v1_1_0/group/delGroupUser")
    fun deleteGroupMember(@Body body: DelGroupUserReq): Observable<ResultModel<String>>

    /**
     * A POST with no arguments that returns one CustomerServiceInfo.
     */
    @POST("app-server/v1_1_0/msg/getCustomerData")
    fun getCustomerService(): Observable<ResultModel<CustomerServiceInfo>>

    /**
     * DynamicRequest is both the request body and the owner of the nested Dynamic type the
     * response list is mapped into.
     */
    @POST("app-server/v1_1_0/dynamic/getDynamicListByClassId")
    fun getClassMomentsList(@Body request: DynamicRequest): Observable<ResultModel<List<DynamicRequest.Dynamic>>>

    /**
     * A GET with no parameters; it returns the same Dynamic list type as getClassMomentsList.
     */
    @GET("app-server/v1_1_0/dynamic/getMyDynamicList")
    fun getMineClassMomentsList(): Observable<ResultModel<List<DynamicRequest.Dynamic>>>

    /**
     * Comments and replies go through one route, and the ReplyInfoReq body is what distinguishes
     * them.
     */
    @POST("app-server/v1_1_0/dynamic/publishCommentAndReply")
    fun publishCommentAndReply(@Body body: ReplyInfoReq): Observable<ResultModel<Any>>

    /**
     * Both keys default to null and are dropped when null, so like(did = 9) sends only ?did=9.
     */
    @GET("app-server/v1_1_0/dynamic/likeClassesDynamic")
    fun like(@Query("did") did: Long? = null,
             @Query("type") type: Int? = null): Observable<ResultModel<Any>>

    /**
     * Despite the photo/getUserInfo path, this call is mapped to a plain String payload.
     */
    @GET("app-server/v1_1_0/photo/getUserInfo")
    fun getPhotoCover(): Observable<ResultModel<String>>

    /**
     * type is required and always sent, while all is added only when non-null. For example,
     * getClassInfoByUser(1) sends ?type=1, and getClassInfoByUser(1, 1) sends ?type=1&all=1.
     */
    @GET("app-server/v1_1_0/user/getClassInfoByUser")
    fun getClassInfoByUser(@Query("type") type: Int, @Query("all") all: Int? = null): Observable<ResultModel<List<ClassInfo>>>

    /**
     * accId is a non-null String, always sent, and Retrofit URL-encodes it in the query.
     */
    @GET("app-server/v1_1_0/user/getTeacherParentDetail/byAccId")
    fun getUserInfoByAccId(@Query("accId") accId: String): Observable<ResultModel<TeacherParentDetailVo>>

    /**
     * A POST without a body that returns the same ClassInfo list type as getClassInfoByUser.
     */
    @POST("app-server/v1_1_0/dynamic/getClassesListByUid")
    fun userClasses(): Observable<ResultModel<List<ClassInfo>>>

    /**
     * Adds a vote from an AddVoteRequest and returns a String payload.
     */
    @POST("app-server/v1_1_0/vote/voteAdd")
    fun userAddVote(@Body body: AddVoteRequest): Observable<ResultModel<String>>

    /**
     * Updates the backdrop from an UpdateuserCoverimgReq body; the result is a String.
     */
    @POST("app-server/v1_1_0/photo/updateUserbackdrop")
    fun updateUserBackdrop(@Body body: UpdateuserCoverimgReq): Observable<ResultModel<String>>

    // 作业模块接口
    @GET("app-server/v1_1_0/task/subject/list")
    fun getSubjectList(): Observable<ResultModel<List<TaskSubject>>>

    /**
     * Returns the SubjectIcon list alongside the subject list above.
     */
    @GET("app-server/v1_1_0/task/subject/images")
    fun getSubjectIcons(): Observable<ResultModel<List<SubjectIcon>>>

    /**
     * task/subject is one path used with three verbs: PUT here, POST in addSubject and DELETE in
     * deleteSubject. PUT and POST both return a TaskSubject.
     */
    @PUT("app-server/v1_1_0/task/subject")
    fun modifySubject(@Body request: UpdateTaskSubjectDetailReq): Observable<ResultModel<TaskSubject>>

    /**
     * POST on task/subject with an AddTaskSubjectRequest; it returns the resulting TaskSubject, as
     * modifySubject does.
     */
    @POST("app-server/v1_1_0/task/subject")
    fun addSubject(@Body request: AddTaskSubjectRequest): Observable<ResultModel<TaskSubject>>

    /**
     * Posts a TeacherCommentTaskRequest to task/teacher/comment; the payload is untyped.
     */
    @POST("app-server/v1_1_0/task/teacher/comment")
    fun classWorkComment(@Body body: TeacherCommentTaskRequest): Observable<ResultModel<Any>>

    /**
     * POST on the bare task path; DELETE on the same path is deleteClassWork.
     */
    @POST("app-server/v1_1_0/task")
    fun publishClassWork(@Body body: AddClassTaskRequest): Observable<ResultModel<Any>>

    /**
     * A PUT on task/subject/change, separate from the task/subject route used by modifySubject.
     */
    @PUT("app-server/v1_1_0/task/subject/change")
    fun modifyClassWork(@Body request: UpdateTaskSubjectReq): Observable<ResultModel<Any>>

    /**
     * Shares its route with getTaskHomeWorkList, but here the paging arguments are non-null with
     * defaults 1, 20 and 0, so they are always sent and only cid can drop out. For example,
     * getClassWorkList(null) requests task/task/list?curPage=1&pageSize=20&isMyPublish=0.
     */
    @GET("app-server/v1_1_0/task/task/list")
    fun getClassWorkList(@Query("cid") cid: Long?,
                         @Query("curPage") curPage: Int = 1,
                         @Query("pageSize") pageSize: Int = 20,
                         @Query("isMyPublish") isMyPublish: Int = 0): Observable<ResultModel<List<GetTaskListRsp>>>

    /**
     * subjectId defaults to null, and then the DELETE carries no id.
     */
    @DELETE("app-server/v1_1_0/task/subject")
    fun deleteSubject(@Query("subjectId") subjectId: Int? = null): Observable<ResultModel<Any>>

    /**
     * Returns ShareContent built from a ShareLinkRequest body.
     */
    @POST("app-server/v1_1_0/msg/shareInviteWxQq")
    fun getShareInviteLink(@Body body: ShareLinkRequest): Observable<ResultModel<ShareContent>>

    /**
     * The only method whose response is not wrapped in ResultModel: the body maps straight into a
     * list of UserPolicyVersionResp, with no envelope to check. Like checkAppVersion, it lives
     * under overt-service/.
     */
    @GET("overt-service/dzyxPrivacyPolicy/published")
    fun getUserPolicyVersionList(): Observable<List<UserPolicyVersionResp>>

    /**
     * A GET that reports an error, with swipeCardId as Long? and type as Int?; either one is
     * dropped when null.
     */
    @GET("app-server/v1_1_0/attendance/teacher/submitError")
    fun attendanceSubmitError(@Query("swipeCardId") swipeCardId: Long?,
                              @Query("type") type: Int?): Observable<ResultModel<String>>

    /**
     * 注销用户（密码验证）
     */
    @POST("app-server/user/cancelAccount")
    fun deleteAccount(@Body withPwd: DeleteRequestWithPwd): Observable<ResultModel<Any>>

    /**
     * 注销用户（验证码验证）
     */
    @POST("app-server/user/cancelAccount")
    fun deleteAccount(@Body withCode: DeleteRequestWithCode): Observable<ResultModel<Any>>

}
