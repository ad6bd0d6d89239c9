package com.welverio.smartcampus.common.feature.message.request

import com.google.gson.annotations.SerializedName

/**
 * 同意加入申请请求
 *
 * @property classId 班级 id
 * @property className 班级名
 * @property phone 手机号
 * @property relation 与学生关系
 * @property schoolName 学校名
 * @property sex 性别
 * @property userId 用户 id
 * @property userType 用户类型
 * @property studentName 学生姓名
 */
data class AgreeApplicationRequest(
    /** 班级 id */
    @SerializedName("cid") val classId: Long,
    /** 班级名 */
    @SerializedName("cname") val className: String,
    /** 手机号 */
    val phone: String,
    /** 与学生关系 */
    val relation: String,
    /** 学校名 */
    val schoolName: String,
    /** 性别 */
    val sex: String,
    /** 用户 id */
    @SerializedName("tuid") val userId: Long,
    /** 用户类型 */
    @SerializedName("type") val userType: Int,
    /** 学生姓名 */
    @SerializedName("uname") val studentName: String
)
