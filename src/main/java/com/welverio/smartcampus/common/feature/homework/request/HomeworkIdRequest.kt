package com.welverio.smartcampus.common.feature.homework.request

import com.google.gson.annotations.SerializedName

/**
 * 作业ID请求
 */
data class HomeworkIdRequest(
    /** 作业ID */
    @SerializedName("tkid")
    val homeworkId: Long
)
