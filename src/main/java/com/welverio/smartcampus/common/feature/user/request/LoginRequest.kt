/*
 * Holds login fields for Gson, which reads and writes three of them under short JSON keys;
 * schoolId may be null.
 */
package com.welverio.smartcampus.common.feature.user.request

import com.google.gson.annotations.SerializedName

data class LoginRequest(
    val account: String,
    @SerializedName("machineid") val deviceId: String,
    @SerializedName("pwd") val password: String,
    @SerializedName("sid") val schoolId: Long?
)
