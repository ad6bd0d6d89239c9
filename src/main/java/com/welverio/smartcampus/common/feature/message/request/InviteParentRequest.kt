package com.welverio.smartcampus.common.feature.message.request

import com.google.gson.annotations.SerializedName

/**
 * 邀请家长请求
 *
 * @property classId 班级 id
 * @property className 班级名
 * @property phone 家长手机号
 * @property relation 家长与学生关系
 * @property schoolId 学校 id
 * @property studentName 学生姓名
 * @property teacherName 教师姓名
 * @property verifyCode 验证码
 */
data class InviteParentRequest(
    /** 班级 id */
    @SerializedName("cid") val classId: Long,
    /** 班级名 */
    @SerializedName("cname") val className: String,
    /** 家长手机号 */
    val phone: String,
    /** 家长与学生关系 */
    val relation: String,
    /** 学校 id */
    @SerializedName("sid") val schoolId: Long,
    /** 学生姓名 */
    @SerializedName("sname") val studentName: String,
    /** 教师姓名 */
    @SerializedName("tname") val teacherName: String,
    /** 验证码 */
    val verifyCode: String
)
