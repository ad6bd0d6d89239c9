/*
 * Gson-mapped MultiItem holding a dated record with an image URL and two integer codes.
 */
package com.welverio.smartcampus.common.feature.attendance.response

import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.google.gson.annotations.SerializedName

data class ClockRecord(
  @SerializedName(value = "cdate")
  val date: String,
  @SerializedName(value = "img")
  val imageUrl: String,
  @SerializedName(value = "itemType")
  val status: Int,
  @SerializedName(value = "cname")
  val type: Int
) : MultiItem()
