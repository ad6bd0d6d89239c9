package com.welverio.smartcampus.common.feature.attendance.request

import com.google.gson.annotations.SerializedName

/**
 * 更新课程请求
 */
data class UpdatePeriodRequest(
    @SerializedName("cpid")
    val id: Long,
    @SerializedName("sid")
    val schoolId: Long,
    @SerializedName("name")
    val periodName: String,
    @SerializedName("turns")
    val periodTurns: Int,
    @SerializedName("begin1")
    val earlyStart: String,
    @SerializedName("end1")
    val earlyEnd: String,
    @SerializedName("early1")
    val earlyStartAhead: String,
    @SerializedName("late1")
    val earlyEndDelay: String,
    @SerializedName("begin2")
    val laterStart: String,
    @SerializedName("end2")
    val laterEnd: String,
    @SerializedName("early2")
    val laterStartAhead: String,
    @SerializedName("late2")
    val laterEndDelay: String
)
