/*
 * Declares the Retrofit POST endpoints for account operations: password and code login, logout,
 * registration and supplementary data, password, avatar and phone changes, the school list,
 * collecting pictures and videos, the profile, feedback and the growth album. Each method returns
 * an unexecuted Call, so the caller decides whether to run it with execute or enqueue it. Every
 * response is wrapped in the shared Response envelope. Endpoints that take a body expect the
 * caller to encode the parameters into a RequestBody. Logout, getSchoolList and getUserInfo send
 * no body.
 */
package com.welverio.smartcampus.common.feature.user

import com.wellarel.code.network.response.Response
import com.welverio.smartcampus.common.feature.user.response.School
import com.welverio.smartcampus.common.feature.user.response.UserDailyPhotos
import com.welverio.smartcampus.common.feature.user.response.UserInfo
import com.welverio.smartcampus.common.feature.user.response.UserToken
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Only some endpoints have typed results: UserToken for both logins, Int for the phone status
 * check, lists for schools and photos, and UserInfo for the profile. Every other endpoint declares
 * Response<Any>, which leaves its payload untyped.
 */
interface UserService {

    /** 密码登录 */
    @POST("app-server/v1_5_0/user/login")
    fun loginWithPassword(@Body body: RequestBody): Call<Response<UserToken>>

    /** 验证码登录 */
    @POST("app-server/v1_1_0/user/loginCode")
    fun loginWithVerificationCode(@Body body: RequestBody): Call<Response<UserToken>>

    /** 退出登录 */
    @POST("app-server/v1_1_0/user/logOut")
    fun logout(): Call<Response<Any>>

    /** 验证验证码 */
    @POST("app-server/v1_1_0/user/checkRegisterCode")
    fun verifyCode(@Body body: RequestBody): Call<Response<Any>>

    /** 检查手机号状态 */
    @POST("app-server/v1_1_0/user/checkUserPwd")
    fun checkPhoneStatus(@Body body: RequestBody): Call<Response<Int>>

    /** 注册 */
    @POST("app-server/v1_5_0/user/register")
    fun register(@Body body: RequestBody): Call<Response<Any>>

    /** 补充信息 */
    @POST("app-server/v1_5_0/user/saveSupplyData")
    fun supplementRegister(@Body body: RequestBody): Call<Response<Any>>

    /** 修改密码 */
    @POST("app-server/v1_5_0/user/updatePassword")
    fun changePassword(@Body body: RequestBody): Call<Response<Any>>

    /** 更新头像 */
    @POST("app-server/v1_1_0/user/saveImage")
    fun updateAvatar(@Body body: RequestBody): Call<Response<Any>>

    /** 更新手机号码 */
    @POST("app-server/v1_1_0/user/updatePhone")
    fun updatePhone(@Body body: RequestBody): Call<Response<Any>>

    /** 获取学校列表 */
    @POST("app-server/v1_1_0/user/getMySchoolList")
    fun getSchoolList(): Call<Response<List<School>>>

    /** 收藏图片 */
    @POST("app-server/v1_1_0/user/addUserPhotoData")
    fun collectPicture(@Body body: RequestBody): Call<Response<Any>>

    /** 收藏视频 */
    @POST("app-server/v1_1_0/user/addUserVideoData")
    fun collectVideo(@Body body: RequestBody): Call<Response<Any>>

    /** 获取用户信息 */
    @POST("app-server/v1_1_0/user/getUser")
    fun getUserInfo(): Call<Response<UserInfo>>

    /** 提交反馈意见 */
    @POST("app-server/v1_1_0/user/addFeedBack")
    fun feedback(@Body body: RequestBody): Call<Response<Any>>

    /** 获取个人成长册 */
    @POST("app-server/v1_1_0/user/getUserPhotoList")
    fun getUserPhotoList(@Body body: RequestBody):
            Call<Response<List<UserDailyPhotos>>>
}
