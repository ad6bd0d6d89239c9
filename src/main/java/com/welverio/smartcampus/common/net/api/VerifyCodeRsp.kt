/*
 * Gson-mapped reply with an optional face URL and phone key, each null when absent.
 */
package com.welverio.smartcampus.common.net.api

import com.google.gson.annotations.SerializedName

data class VerifyCodeRsp (
  @SerializedName("faceUrl")
  var faceUrl: String? = null,

  @SerializedName("phoneKey")
  var phoneKey: String? = null
)
