/*
 * Gson request body that names a scheduler, lists the teachers it covers, and gives one period id
 * for each weekday; Gson writes each property under its SerializedName key rather than its Kotlin
 * name.
 */
package com.welverio.smartcampus.common.feature.attendance.request

import com.google.gson.annotations.SerializedName

/**
 * The Wednesday period id goes out under the key "wensday", so that exact string is what a
 * receiver reads.
 */
data class AddTeacherSchedulerRequest (
  @SerializedName("name")
  val schedulerName: String,

  @SerializedName("tids")
  val teacherIds: List<Long>,

  @SerializedName("monday")
  val mondayPeriodId: Long,

  @SerializedName("tuesday")
  val tuesdayPeriodId: Long,
  @SerializedName("wensday")
  val wednesdayPeriodId: Long,
  @SerializedName("thursday")
  val thursdayPeriodId: Long,
  @SerializedName("friday")
  val fridayPeriodId: Long,
  @SerializedName("saturday")
  val saturdayPeriodId: Long,
  @SerializedName("sunday")
  val sundayPeriodId: Long,
)
