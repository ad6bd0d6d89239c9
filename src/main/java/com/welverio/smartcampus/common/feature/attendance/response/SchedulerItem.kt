/*
 * Gson-mapped settings for one period: ids, a turn count, and two sets of four time strings whose
 * JSON keys end in 1 and 2 (begin, end, early, late).
 */
package com.welverio.smartcampus.common.feature.attendance.response

import com.welverio.smartcampus.common.extensions.empty
import com.google.gson.annotations.SerializedName

data class SchedulerItem(
    @SerializedName("cpid") val id: Long,
    @SerializedName("sid") val schoolId: Long,
    @SerializedName("name") val periodName: String?,
    @SerializedName("turns") var periodTurns: Int,
    @SerializedName("begin1") val earlyMorning: String?,
    @SerializedName("end1") val laterMorning: String?,
    @SerializedName("early1") val earlyMorningAhead: String?,
    @SerializedName("late1") val laterMorningDelay: String?,
    @SerializedName("begin2") val earlyNight: String?,
    @SerializedName("end2") val laterNight: String?,
    @SerializedName("early2") val earlyNightAhead: String?,
    @SerializedName("late2") val laterNightDelay: String?
) {
    companion object {
        /**
         * Fills every string with String.empty() and every number with zero.
         */
        fun error() = SchedulerItem(
            0,0,String.empty(),0,String.empty(),String.empty(),String.empty(),
            String.empty(),String.empty(),String.empty(),String.empty(),String.empty()
        )
    }
}
