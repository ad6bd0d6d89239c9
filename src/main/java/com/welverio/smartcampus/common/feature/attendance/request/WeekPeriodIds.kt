/*
 * Groups seven period ids, one for each weekday from Monday through Sunday, under the same Gson
 * keys that the teacher scheduler update uses for its weekday fields.
 */
package com.welverio.smartcampus.common.feature.attendance.request

import com.google.gson.annotations.SerializedName

data class WeekPeriodIds(
    @SerializedName("monday") val mondayPeriodId: Long,
    @SerializedName("tuesday") val tuesdayPeriodId: Long,
    @SerializedName("wensday") val wednesdayPeriodId: Long,
    @SerializedName("thursday") val thursdayPeriodId: Long,
    @SerializedName("friday") val fridayPeriodId: Long,
    @SerializedName("saturday") val saturdayPeriodId: Long,
    @SerializedName("sunday") val sundayPeriodId: Long,
)
