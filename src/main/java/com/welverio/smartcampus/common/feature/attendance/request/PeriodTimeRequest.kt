/*
 * Request body that nests a WeekPeriodIds value under the key "data", since no SerializedName
 * renames it.
 */
package com.welverio.smartcampus.common.feature.attendance.request

data class PeriodTimeRequest(
  val data: WeekPeriodIds
)
