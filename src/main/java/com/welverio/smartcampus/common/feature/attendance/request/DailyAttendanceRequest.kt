/*
 * Gson request body with a date, a user id sent as "tcsid", and an integer type; date and type
 * keep their property names as keys.
 */
package com.welverio.smartcampus.common.feature.attendance.request

import com.google.gson.annotations.SerializedName

data class DailyAttendanceRequest(
  val date: String,
  @SerializedName("tcsid")
  val userId: Long,
  val type: Int
)
