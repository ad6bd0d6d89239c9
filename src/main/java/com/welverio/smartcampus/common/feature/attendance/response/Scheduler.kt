/*
 * Gson maps a scheduler response onto this class; turns, period and targets are nullable, so
 * missing JSON keys leave them null.
 */
package com.welverio.smartcampus.common.feature.attendance.response

import com.welverio.smartcampus.common.extensions.empty
import com.google.gson.annotations.SerializedName

data class Scheduler(
    @SerializedName("crid") val id: Long,
    val name: String,
    @SerializedName("cdate") val turns: List<Period>?,
    @SerializedName("ctime") val period: Period?,
    @SerializedName("people") val targets: List<SchedulerTarget>?,
) {
    companion object {
        /**
         * Fills only period; turns and targets stay null.
         */
        fun error() = Scheduler(
            0, String.empty(), null, Period.error(), null
        )
    }
}
