package com.welverio.smartcampus.common.feature.message

import com.wellarel.code.network.response.Response
import com.welverio.smartcampus.common.feature.message.response.Applicant
import com.welverio.smartcampus.common.feature.message.response.CustomerServiceInfo
import com.welverio.smartcampus.common.feature.message.response.ShareContent
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 消息模块 Retrofit 接口（均为 POST）
 */
interface MessageService {
    /** 获取验证码 */
    @POST("app-server/msg/getVerifyCode")
    fun getVerificationCode(@Body body: RequestBody): Call<Response<String>>

    /** 获取分享邀请链接 */
    @POST("app-server/msg/shareInviteWxQq")
    fun getShareInviteLink(@Body body: RequestBody): Call<Response<ShareContent>>

    /** 以短信邀请用户 */
    @POST("app-server/msg/sendInviteUrl")
    fun inviteUserBySms(@Body body: RequestBody): Call<Response<Any>>

    /** 邀请家长加入班级 */
    @POST("app-server/msg/addParentToClass")
    fun inviteParent(@Body body: RequestBody): Call<Response<Any>>

    /** 同意加入申请 */
    @POST("app-server/msg/passPeopleToGroup")
    fun agreeApplication(@Body body: RequestBody): Call<Response<Any>>

    /** 拒绝加入申请 */
    @POST("app-server/msg/unPassPeopleToGroup")
    fun refuseApplication(@Body body: RequestBody): Call<Response<Any>>

    /** 邀请教师加入学校 */
    @POST("app-server/msg/addTeacherToSchool")
    fun inviteTeacher(@Body body: RequestBody): Call<Response<Any>>

    /** 获取加入申请列表 */
    @POST("app-server/msg/getPeopleToGroupList")
    fun getApplicantList(@Body body: RequestBody): Call<Response<List<Applicant>>>

    /** 获取客服信息 */
    @POST("app-server/msg/getCustomerData")
    fun getCustomerService(): Call<Response<CustomerServiceInfo>>
}
