package com.welverio.smartcampus.common.feature.homework.request

import com.google.gson.annotations.SerializedName

/**
 * 添加科目请求
 */
data class AddSubjectRequest(
    /** 科目名称 */
    @SerializedName("sname")
    val subjectName: String
)
