/*
 * Defines the JSON body for creating a student scheduler, with class ids and one period id per
 * weekday.
 */
package com.welverio.smartcampus.common.feature.attendance.request

import com.google.gson.annotations.SerializedName

/**
 * Gson uses the annotated keys verbatim, so a key must be edited only to match what the server
 * expects.
 */
data class AddStudentSchedulerRequest(
        @SerializedName("name") val schedulerName: String,
        @SerializedName("cids") val classIds: List<Long>,
        @SerializedName("monday") val mondayPeriodId: Long,
        @SerializedName("tuesday") val tuesdayPeriodId: Long,
        @SerializedName("wensday") val wednesdayPeriodId: Long,
        @SerializedName("thursday") val thursdayPeriodId: Long,
        @SerializedName("friday") val fridayPeriodId: Long,
        @SerializedName("saturday") val saturdayPeriodId: Long,
        @SerializedName("sunday") val sundayPeriodId: Long
)
