/*
 * Holds a teacher scheduler update that Gson reads and writes under the short JSON keys named in
 * each annotation, not under the Kotlin property names.
 */
package com.welverio.smartcampus.common.feature.attendance.request

import com.google.gson.annotations.SerializedName

/**
 * Pairs the scheduler's id and name with the ids of its teachers and one period id for each
 * weekday, Monday through Sunday.
 */
data class UpdateTeacherSchedulerRequest(
    @SerializedName("crid") val schedulerId: Long,
    @SerializedName("name") val schedulerName: String,
    @SerializedName("tids") val teacherIds: List<Long>,
    @SerializedName("monday") val mondayPeriodId: Long,
    @SerializedName("tuesday") val tuesdayPeriodId: Long,
    @SerializedName("wensday") val wednesdayPeriodId: Long,
    @SerializedName("thursday") val thursdayPeriodId: Long,
    @SerializedName("friday") val fridayPeriodId: Long,
    @SerializedName("saturday") val saturdayPeriodId: Long,
    @SerializedName("sunday") val sundayPeriodId: Long,
)
