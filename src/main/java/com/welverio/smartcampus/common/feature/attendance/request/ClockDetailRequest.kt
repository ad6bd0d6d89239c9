/*
 * Gson request body for a student's clock detail on a given date, sent as "csid" and "checkDate";
 * both may be null.
 */
package com.welverio.smartcampus.common.feature.attendance.request

import com.google.gson.annotations.SerializedName

data class ClockDetailRequest (
  @SerializedName("csid")
  val studentId: Long?,
  @SerializedName("checkDate")
  val attendanceDate: String?
)
