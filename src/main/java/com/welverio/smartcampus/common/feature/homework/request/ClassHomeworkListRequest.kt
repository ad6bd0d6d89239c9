package com.welverio.smartcampus.common.feature.homework.request

import com.google.gson.annotations.SerializedName

/**
 * 班级作业列表请求
 */
data class ClassHomeworkListRequest(
    /** 班级ID */
    @SerializedName("cid")
    val classId: Long,
    /** 页数 */
    val page: Int,
    /** 条数 */
    val pageSize: Int
)
