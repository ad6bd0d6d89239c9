/*
 * Gson-mapped named group of Period entries under a turn name, with a placeholder factory.
 */
package com.welverio.smartcampus.common.feature.attendance.response

import com.welverio.smartcampus.common.extensions.empty
import com.google.gson.annotations.SerializedName

data class PeriodList(
  @SerializedName(value = "name")
  val name: String,
  @SerializedName(value = "turnsName")
  val turnName: String,
  val week: List<Period>
) {
  companion object {
    fun error() = PeriodList(String.empty(), String.empty(), listOf())
  }
}
