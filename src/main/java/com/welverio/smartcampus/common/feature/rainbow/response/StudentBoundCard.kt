package com.welverio.smartcampus.common.feature.rainbow.response

import com.google.gson.annotations.SerializedName

/**
 * 家长/学生绑卡（接口）
 */
data class StudentBoundCard(
    @SerializedName("bcount")
    val cardCount: Int, //绑卡数量
    @SerializedName("csid")
    val studentId: Long, //学生id
    @SerializedName("sname")
    val studentName: String, //学生姓名
    @SerializedName("type")
    val userType: Int //用户类型
)
