/*
 * Gson-mapped period whose name and time each accept two JSON keys, plus a placeholder factory.
 */
package com.welverio.smartcampus.common.feature.attendance.response

import com.welverio.smartcampus.common.extensions.empty
import com.google.gson.annotations.SerializedName

data class Period(
  @SerializedName(value = "cname", alternate = ["name"])
  var name: String?,
  @SerializedName(value = "cpid")
  var id: Long,
  @SerializedName(value = "ctime", alternate = ["turnsName"])
  var time: String?,
  val week: String?
) {
  companion object {
    /**
     * Placeholder with id 0L and String.empty() in the text fields.
     */
    fun error() = Period(String.empty(), 0L, String.empty(), String.empty())
  }
}
