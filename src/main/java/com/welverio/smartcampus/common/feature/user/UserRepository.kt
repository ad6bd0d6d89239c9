package com.welverio.smartcampus.common.feature.user

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.user.response.School
import com.welverio.smartcampus.common.feature.user.response.UserDailyPhotos
import com.welverio.smartcampus.common.feature.user.response.UserInfo
import com.welverio.smartcampus.common.feature.user.response.UserToken
import com.welverio.smartcampus.common.functional.Either

/**
 * Remote operations return Either, which holds either a Failure or the result, and Boolean results
 * report success. loadUserToken returns a nullable token directly, while loadActiveUser returns
 * the token inside Either. loginWithPassword accepts a null schoolId. loginWithVerificationCode,
 * loginWithPassword and login are separate entry points, and the first two are named after the
 * password and code login endpoints. register and supplementRegister take the same arguments but
 * map to different server calls.
 */
interface UserRepository {

    /** 获取本地当前激活的身份令牌 */
    fun loadUserToken(): UserToken?

    /** 异步获取本地当前激活的身份令牌 */
    fun loadActiveUser(): Either<Failure, UserToken?>

    /**
     * 登录
     * @param account 账号
     * @param deviceId 设备ID
     * @param password 密码
     */
    fun login(
            account: String,
            deviceId: String,
            password: String
    ): Either<Failure, UserToken>

    /**
     * 验证码登录
     * @param phone 手机号
     * @param hardwareId 硬件id
     * @param code 验证码
     */
    fun loginWithVerificationCode(
            phone: String,
            hardwareId: String,
            code: String
    ): Either<Failure, UserToken>

    /**
     * 密码登录
     * @param phone 手机号
     * @param hardwareId 硬件id
     * @param password 密码
     * @param schoolId 学校id
     */
    fun loginWithPassword(
            phone: String,
            hardwareId: String,
            password: String,
            schoolId: Long?
    ): Either<Failure, UserToken?>

    /** 注销 */
    fun logout(): Either<Failure, Boolean>

    /**
     * 验证验证码
     * @param phoneNumber 手机号
     * @param code 验证码
     */
    fun verifyCode(phoneNumber: String, code: String):
            Either<Failure, Boolean>

    /** 检查手机号状态 */
    fun checkPhoneStatus(phone: String): Either<Failure, Int>

    /** 注册 */
    fun register(phone: String, avatarUrl: String, password: String):
            Either<Failure, Boolean>

    /** 补充信息 */
    fun supplementRegister(phone: String, avatarUrl: String, password: String):
            Either<Failure, Boolean>

    /**
     * 修改密码
     * @param newPassword 新密码
     * @param phone 手机号
     * @param verifyCode 验证码
     */
    fun changePassword(newPassword: String, phone: String, verifyCode: String):
            Either<Failure, Boolean>

    /** 上传用户头像 */
    fun saveAvatar(account: String, avatarUrl: String): Either<Failure, Boolean>

    /** 更换手机号 */
    fun updatePhone(account: String, phone: String, verificationCode: String): Either<Failure, Boolean>

    /** 获取学校列表 */
    fun getSchoolList(): Either<Failure, List<School>?>

    /** 获取学生成长相册列表 */
    fun getUserPhotoList(page: Int, pageSize: Int): Either<Failure, List<UserDailyPhotos>?>

    /** 收藏图片 */
    fun collectPicture(url: String): Either<Failure, Boolean>

    /** 收藏视频 */
    fun collectVideo(coverUrl: String, videoUrl: String): Either<Failure, Boolean>

    /** 获取用户信息 */
    fun getUserInfo(): Either<Failure, UserInfo?>

    /**
     * Submits free-text feedback. The Boolean reports success, and errors come back as a Failure.
     */
    fun feedback(content: String): Either<Failure, Boolean>

}
