/*
 * Wraps a non-null Long user id that Gson serializes under the key uid.
 */
package com.welverio.smartcampus.common.feature.user.request

import com.google.gson.annotations.SerializedName

data class UserIdRequest(
    @SerializedName("uid") val userId: Long
)
