package com.welverio.smartcampus.common.net.api

import com.wellarel.code.model.model.ResultModel
import com.wellarel.code.network.response.Response
import com.welverio.smartcampus.common.data.ClassInfo
import com.welverio.smartcampus.common.feature.attendance.response.TeacherGradeVo
import com.welverio.smartcampus.common.feature.classnotice.request.ClassNoticeRequest
import com.welverio.smartcampus.common.feature.contacts.request.AddChildRequest
import com.welverio.smartcampus.common.feature.contacts.request.AddParentRequest
import com.welverio.smartcampus.common.feature.contacts.request.AddStudentRequest
import com.welverio.smartcampus.common.feature.contacts.request.AddTeacherRequest
import com.welverio.smartcampus.common.feature.contacts.request.AddUserInGroupRequest
import com.welverio.smartcampus.common.feature.contacts.request.EditParentRequest
import com.welverio.smartcampus.common.feature.contacts.request.EditStudentRequest
import com.welverio.smartcampus.common.feature.contacts.request.GroupIdRequest
import com.welverio.smartcampus.common.feature.contacts.request.StudentIdRequest
import com.welverio.smartcampus.common.feature.contacts.response.AddParentResponse
import com.welverio.smartcampus.common.feature.contacts.response.GroupInfo
import com.welverio.smartcampus.common.feature.contacts.response.Student
import com.welverio.smartcampus.common.feature.contacts.response.TeacherStudentContact
import com.welverio.smartcampus.common.feature.contacts.response.UserDetail
import com.welverio.smartcampus.common.feature.user.request.PhoneRequest
import com.welverio.smartcampus.common.feature.user.request.UpdateAvatarRequest
import com.welverio.smartcampus.common.feature.user.response.School
import com.welverio.smartcampus.common.feature.user.response.UserToken
import com.welverio.smartcampus.common.net.api.response.AddUserResponse
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Retrofit service for the app server. Paths have no leading slash, so Retrofit resolves them
 * under the base URL's path rather than the host root. Two envelopes are used, ResultModel and
 * Response, and each endpoint's declared type decides how its reply is read. Endpoints typed
 * Response<Any> give callers no typed payload to use; Retrofit refuses a wildcard such as
 * Response<*> in a return type when the call is made. getContactsList and getContactsListObservable
 * hit the same path: the Call form suits a blocking execute() or an enqueue callback, the
 * Observable form suits Rx chains. In userClasses a null "all", which is the default, is left out
 * of the query string entirely. getSchoolListByType, getSchoolList and queryTeacherList are POSTs
 * with no body, so any parameters travel only in the query. deleteTeacher, getStudentDetail and
 * deleteParent take a raw RequestBody, so the caller must build the content and set its media
 * type. Retrofit passes that body through as given.
 */
interface GlobalApi {

    /**
     * 用户密码登录
     */
    @POST("app-server/v1_5_0/user/login")
    fun loginWithPassword(@Body body: LoginRequest): Observable<ResultModel<UserToken>>

    /**
     * 获取联系人列表
     */
    @POST("app-server/v1_1_0/contacts/getContactsList")
    fun getContactsList(@Body body: ContactsListRequest): Call<Response<List<TeacherStudentContact>>>

    /**
     * 获取联系人列表
     */
    @POST("app-server/v1_1_0/contacts/getContactsList")
    fun getContactsListObservable(@Body body: ContactsListRequest): Observable<Response<List<TeacherStudentContact>>>

    /**
     * 班级信息
     */
    @POST("app-server/v1_1_0/contacts/getGroupDetailByTid")
    fun getGroupDetail(@Body body: GroupIdRequest): Observable<ResultModel<GroupInfo>>

    /**
     * 获取联系人详情（只有家长和老师）
     */
    @POST("app-server/v1_1_0/contacts/getTeacherParentDetail")
    fun getTeacherParentDetail(@Body body: TeacherParentDetailRequest): Observable<Response<UserDetail>>

    /**
     * 添加邀请群联系人
     */
    @POST("app-server/v1_1_0/contacts/addGroupContacts")
    fun inviteToGroup(@Body body: AddUserInGroupRequest): Observable<ResultModel<String>>

    /**
     * 发送邀请链接
     */
    @POST("app-server/v1_1_0/msg/sendInviteUrl")
    fun sendInvidateMsg(@Body body: AddContentPeopleRequest): Observable<Response<Any>>

    /**
     * 用户班级列表
     */
    @GET("app-server/v1_1_0/user/getClassInfoByUser")
    fun userClasses(@Query("type") type: Int, @Query("all") all: Int? = null): Observable<ResultModel<List<ClassInfo>>>

    /**
     * 查询是否有默认密码
     */
    @POST("app-server/v1_1_0/user/checkUserPwd")
    fun checkPhoneStatus(@Body body: PhoneRequest): Observable<Response<Int>>

    /**
     * 联系人中老师列表
     */
    @POST("app-server/v1_1_0/work/getSchoolTeacherListByUser")
    fun queryTeacherList(): Observable<ResultModel<List<TeacherGradeVo>>>

    /**
     * 根据身份查询用户加入的学校列表
     */
    @POST("app-server/v1_6_0/user/getMySchoolListByType")
    fun getSchoolListByType(@Query("identity")identity: Int): Observable<ResultModel<List<School>>>

    /**
     * 查询用户加入的学校列表
     */
    @POST("app-server/v1_1_0/user/getMySchoolList")
    fun getSchoolList(): Observable<ResultModel<List<School>>>


    /**
     * 添加儿童
     */
    @POST("app-server/v1_1_0/contacts/saveAddChildren")
    fun addChild(@Body body: AddChildRequest): Observable<Response<Any>>


    /**
     * 添加老师
     */
    @POST("app-server/v1_1_0/contacts/addTeacher")
    fun addTeacher(@Body body: AddTeacherRequest): Observable<Response<AddUserResponse>>

    /**
     * 添加学生
     */
    @POST("app-server/v1_1_0/contacts/addClassStudent")
    fun addStudent(@Body body: AddStudentRequest): Observable<Response<AddUserResponse>>
    /**
     * 获取学校产品列表
     */
    @POST("app-server/v1_1_0/user/getSchoolProdutList")
    fun getSchoolProdutList(@Body body: SchoolProductRequest): Observable<ResultModel<List<Int>>>

    /**
     * 添加家长
     */
    @POST("app-server/v1_1_0/contacts/addClassParent")
    fun addParent(@Body body: AddParentRequest): Observable<Response<AddParentResponse>>

    /**
     * 修改用户头像
     */
    @POST("app-server/v1_1_0/user/saveImage")
    fun updateAvatar(@Body body:UpdateAvatarRequest): Observable<ResultModel<String>>

    /**
     * 编辑老师信息
     */
    @POST("app-server/v1_1_0/contacts/saveTeacherInfo")
    fun editTeacherInfo(@Body body: EditTeacherRequest): Observable<Response<AddUserResponse>>

    /**
     * 编辑学生信息
     */
    @POST("app-server/v1_1_0/contacts/saveClassStudent")
    fun editStudentInfo(@Body body: EditStudentRequest): Observable<Response<Any>>

    /**
     * Looks up the same UserDetail as getTeacherParentDetail, but by accId passed as a query
     * parameter on a GET instead of a request body.
     */
    @GET("app-server/v1_1_0/user/getTeacherParentDetail/byAccId")
    fun getUserInfoByAccId(@Query("accId") accId: String): Observable<Response<UserDetail>>

    /**
     * 删除老师
     */
    @POST("app-server/v1_1_0/contacts/deleteTeacher")
    fun deleteTeacher(@Body body: RequestBody): Observable<Response<Any>>

    /**
     * 删除学生
     */
    @POST("app-server/v1_1_0/contacts/deleteClassStudent")
    fun deleteStudent(@Body body: StudentIdRequest): Observable<Response<Any>>

    /**
     * 编辑家长信息
     */
    @POST("app-server/v1_1_0/contacts/saveParentDetail")
    fun editParentInfo(@Body body: EditParentRequest): Observable<Response<AddUserResponse>>

    /**
     * 获取学生详情
     */
    @POST("app-server/v1_1_0/contacts/getClassStudentDetail")
    fun getStudentDetail(@Body body: RequestBody): Observable<Response<Student>>

    /**
     * 删除家长
     */
    @Deprecated("过期")
    @POST("app-server/v1_1_0/contacts/deleteParent")
    fun deleteParent(@Body body: RequestBody): Observable<Response<Any>>


    /**
     * 删除通知
     */
    @POST("app-server/v1_1_0/notice/deleteNoticeData")
    fun deleteNotice(@Body savaNoticeRequest: ClassNoticeRequest):Observable<ResultModel<String>>
}
