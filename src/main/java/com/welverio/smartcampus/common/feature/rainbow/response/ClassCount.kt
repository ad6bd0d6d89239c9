package com.welverio.smartcampus.common.feature.rainbow.response

import com.google.gson.annotations.SerializedName

/**
 * Desc:某班级人数
 */
data class ClassCount(
    @SerializedName("cid")
    val classId: Long,
    @SerializedName("cname")
    val className: String,
    @SerializedName("scount")
    val studentCount: Int
)
