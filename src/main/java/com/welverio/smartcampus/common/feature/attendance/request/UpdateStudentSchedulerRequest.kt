package com.welverio.smartcampus.common.feature.attendance.request

import com.google.gson.annotations.SerializedName

/**
 * 修改排课请求
 */
data class UpdateStudentSchedulerRequest(
    @SerializedName("crid")
    val schedulerId: Long,
    @SerializedName("name")
    val schedulerName: String,
    @SerializedName("cids")
    val classIds: List<Long>,
    @SerializedName("monday")
    val mondayPeriodId: Long,
    @SerializedName("tuesday")
    val tuesdayPeriodId: Long,
    @SerializedName("wensday")
    val wednesdayPeriodId: Long,
    @SerializedName("thursday")
    val thursdayPeriodId: Long,
    @SerializedName("friday")
    val fridayPeriodId: Long,
    @SerializedName("saturday")
    val saturdayPeriodId: Long,
    @SerializedName("sunday")
    val sundayPeriodId: Long
)
