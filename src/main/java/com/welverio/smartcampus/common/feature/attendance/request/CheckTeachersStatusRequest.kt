/*
 * Gson request body that sends a list of teacher ids as "tids" with one school id as "sid".
 */
package com.welverio.smartcampus.common.feature.attendance.request

import com.google.gson.annotations.SerializedName

data class CheckTeachersStatusRequest(
  @SerializedName("tids")
  val teacherIds: List<Long>,
  @SerializedName("sid")
  val schoolId: Long
)
