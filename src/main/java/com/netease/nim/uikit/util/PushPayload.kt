/*
 * Gson model holding a sender account id and an ext string, both nullable.
 */
package com.netease.nim.uikit.util

import com.google.gson.annotations.SerializedName

data class PushPayload(
        @SerializedName("fromAccid") val fromAccid: String? = null,
        @SerializedName("ext") val ext: String? = null)
