/*
 * Gson request body that sends a list of class ids as "cids" with one school id as "sid".
 */
package com.welverio.smartcampus.common.feature.attendance.request

import com.google.gson.annotations.SerializedName

data class CheckClassesStatusRequest (
  @SerializedName("cids")
  val classIds: List<Long>,
  @SerializedName("sid")
  val schoolId: Long
)
