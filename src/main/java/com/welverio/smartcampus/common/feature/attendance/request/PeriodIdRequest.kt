/*
 * Gson request body that wraps a single period id under the key "cpid".
 */
package com.welverio.smartcampus.common.feature.attendance.request

import com.google.gson.annotations.SerializedName

data class PeriodIdRequest(
  @SerializedName("cpid")
  val periodId: Long
)
