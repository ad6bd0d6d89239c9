package com.welverio.smartcampus.common.feature.homework.request

import com.google.gson.annotations.SerializedName

/**
 * 学生作业列表请求
 */
data class StudentHomeworkListRequest(
    /** 学生ID */
    @SerializedName("csid")
    val studentId: Long,

    /** 作业ID */
    @SerializedName("tkid")
    val homeworkId: Long
)
