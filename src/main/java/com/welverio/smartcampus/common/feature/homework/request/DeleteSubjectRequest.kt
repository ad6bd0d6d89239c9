package com.welverio.smartcampus.common.feature.homework.request

import com.google.gson.annotations.SerializedName

/**
 * 删除科目请求
 */
data class DeleteSubjectRequest(
    /** 科目ID */
    @SerializedName("subid")
    val subjectId: Long
)
