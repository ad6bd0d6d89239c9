package com.welverio.smartcampus.common.feature.rainbow.response

import com.google.gson.annotations.SerializedName

/**
 * 教师绑卡（接口）
 */
data class TeacherBoundCard(
    @SerializedName("bcount")
    val cardCount: Int, //绑卡数量
    @SerializedName("headUrl")
    val avatarUrl: String, //用户头像
    @SerializedName("tid")
    val teacherId: Long, //教师id
    @SerializedName("tname")
    val teacherName: String, //教师姓名
    @SerializedName("type")
    val userType: Int //用户类型
)
