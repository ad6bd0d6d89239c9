package com.welverio.smartcampus.common.feature.message.request

import com.google.gson.annotations.SerializedName

/**
 * 邀请教师请求
 *
 * @property phone 教师手机号
 * @property sex 教师性别
 * @property schoolId 学校 id
 * @property teacherName 教师名
 * @property verifyCode 验证码
 * @property operator 操作人名
 */
data class InviteTeacherRequest(
    /** 教师手机号 */
    val phone: String,
    /** 教师性别 */
    val sex: Int,
    /** 学校 id */
    @SerializedName("sid") val schoolId: Long,
    /** 教师名 */
    @SerializedName("tname") val teacherName: String,
    /** 验证码 */
    val verifyCode: String,
    /** 操作人名 */
    @SerializedName("yname") val operator: String
)
