/*
 * Holds a phone, password and avatar URL; Gson maps avatarUrl to the key headUrl.
 */
package com.welverio.smartcampus.common.feature.user.request

import com.google.gson.annotations.SerializedName

data class RegisterRequest(
    val phone: String,
    val password: String,
    @SerializedName("headUrl") val avatarUrl: String
)
