package com.welverio.smartcampus.common.feature.classnotice.request

import com.google.gson.annotations.SerializedName

/**
 * 班级通知列表
 */
data class ClassNoticeListRequest (
    @SerializedName("cid")
    val classId: Long,
    val page: Int,
    val pageSize: Int
)
