/*
 * Gson-mapped clock record that extends MultiItem from the base adapter package, so it can sit in
 * MultiItem lists such as DailyClockData's record list. Most JSON keys differ from the property
 * names.
 */
package com.welverio.smartcampus.common.feature.attendance.response

import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.google.gson.annotations.SerializedName

data class ClockData(
  var clockUsername: String?,

  @SerializedName(value = "dataType")
  val clockType: String,
  @SerializedName(value = "infoid")
  val id: Long,
  @SerializedName(value = "cdate")
  val time: String,
  @SerializedName(value = "ctime")
  val date: String,
  @SerializedName(value = "io")
  val type: Int,
  @SerializedName(value = "imgUrl")
  val image: String?,
  @SerializedName(value = "cardNum")
  val cardNum: String,
  @SerializedName(value = "door")
  val entranceName: String,
  @SerializedName(value = "state")
  val state: String,
  @SerializedName(value = "checkTime")
  val checkTime: String,
  @SerializedName(value = "ifManul")
  val manual: Int,
  @SerializedName(value = "toAbsence")
  val absence: Int
) : MultiItem()
