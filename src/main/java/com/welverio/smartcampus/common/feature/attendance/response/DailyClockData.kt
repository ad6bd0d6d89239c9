/*
 * Gson-mapped daily summary of one person's clock records, with a fallback instance built by
 * error().
 */
package com.welverio.smartcampus.common.feature.attendance.response

import com.welverio.smartcampus.common.extensions.empty
import com.google.gson.annotations.SerializedName

data class DailyClockData(
  @SerializedName(value = "gradeName")
  val departmentName: String,
  @SerializedName(value = "calenderList")
  val clockRecordList: List<ClockData>?,
  @SerializedName(value = "theName")
  val clockUsername: String,
  @SerializedName(value = "checkPeriod")
  val periodRule: String,
  val checkName: String
) {
  companion object {
    /**
     * Placeholder with an empty record list, so the list is non-null here.
     */
    fun error() = DailyClockData(String.empty(), listOf(), String.empty(), String.empty(), String.empty())
  }
}
