/*
 * Gson-mapped target whose JSON keys tcid and tcname fill id and name.
 */
package com.welverio.smartcampus.common.feature.attendance.response

import com.google.gson.annotations.SerializedName

data class SchedulerTarget(

    @SerializedName("tcid") val id: Long,
    @SerializedName("tcname") val name: String
)
