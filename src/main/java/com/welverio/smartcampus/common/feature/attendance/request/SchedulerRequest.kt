/*
 * Gson request body that pairs an integer type with a scheduler id sent under the key "crid".
 */
package com.welverio.smartcampus.common.feature.attendance.request

import com.google.gson.annotations.SerializedName

data class SchedulerRequest (
  val type: Int,
  @SerializedName("crid")
  val schedulerId: Long,
)
