/*
 * Holds a phone, password and avatar URL; unlike RegisterRequest, Gson also renames password to
 * pwd.
 */
package com.welverio.smartcampus.common.feature.user.request

import com.google.gson.annotations.SerializedName

data class SupplementRegisterRequest(
    val phone: String,
    @SerializedName("pwd") val password: String,
    @SerializedName("headUrl") val avatarUrl: String
)
