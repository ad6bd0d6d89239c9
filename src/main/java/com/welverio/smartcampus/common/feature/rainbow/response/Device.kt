/*
 * Gson-mapped summary of one device that renames the JSON keys sn, snname and status; name may be
 * null.
 */
package com.welverio.smartcampus.common.feature.rainbow.response

import com.google.gson.annotations.SerializedName

data class Device(
        @SerializedName("sn")
        val isn: String,
        @SerializedName("snname")
        val name: String?,
        @SerializedName("status")
        val networkStatus: String,
        val type: Int
)
