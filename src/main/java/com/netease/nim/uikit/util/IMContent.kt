/*
 * Gson model of push ext JSON: a numeric message type and content text.
 */
package com.netease.nim.uikit.util

import com.google.gson.annotations.SerializedName

data class IMContent(
        @SerializedName("msgType") val msgType: Int? = null,
        @SerializedName("content") val content: String? = null)
