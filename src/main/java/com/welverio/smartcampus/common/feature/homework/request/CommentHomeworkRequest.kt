package com.welverio.smartcampus.common.feature.homework.request

import com.google.gson.annotations.SerializedName

/**
 * 纠正作业请求
 */
data class CommentHomeworkRequest(
    /** 家长ID */
    @SerializedName("uid")
    val parentId: Long,

    /** 作业ID */
    @SerializedName("tkid")
    val homeworkId: Long,

    /** 纠正内容 */
    @SerializedName("tchContent")
    val comment: String
)
