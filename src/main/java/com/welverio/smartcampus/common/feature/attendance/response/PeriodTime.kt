/*
 * Holds one period as Gson reads it, mapping the JSON keys cname, cpid and turnsTime.
 */
package com.welverio.smartcampus.common.feature.attendance.response

import com.welverio.smartcampus.common.extensions.empty
import com.google.gson.annotations.SerializedName

data class PeriodTime(
    @SerializedName("cname") val name: String,
    @SerializedName("cpid") val id: Long,
    @SerializedName("turnsTime") val times: Int
) {
    companion object {
        /**
         * Fallback value built without JSON; id and times are zero.
         */
        fun error() = PeriodTime(String.empty(), 0,0)
    }
}
