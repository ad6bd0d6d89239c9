/*
 * Pairs an account with an avatar URL that Gson serializes under headUrl.
 */
package com.welverio.smartcampus.common.feature.user.request

import com.google.gson.annotations.SerializedName

data class UpdateAvatarRequest(
    val account: String,
    @SerializedName("headUrl") val avatarUrl: String
)
