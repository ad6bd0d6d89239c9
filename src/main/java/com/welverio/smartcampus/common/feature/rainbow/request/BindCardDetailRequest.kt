/*
 * Request body for one user's bind-card detail; Gson sends userId under tuid and userType under
 * type.
 */
package com.welverio.smartcampus.common.feature.rainbow.request

import com.google.gson.annotations.SerializedName

data class BindCardDetailRequest(
    @SerializedName("tuid")
    val userId: Long,
    @SerializedName("type")
    val userType: Int,
)
