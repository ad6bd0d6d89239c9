/*
 * Request body for a card exception call that carries a card number, a card id and two integer
 * codes.
 */
package com.welverio.smartcampus.common.feature.rainbow.request

import com.google.gson.annotations.SerializedName

/**
 * The JSON keys differ from the property names: userType is sent as status and operateType is sent
 * as type.
 */
data class CardExceptionRequest(
    @SerializedName("cardNo")
    val cardIsn: String,
    @SerializedName("icid")
    val cardId: Long,
    @SerializedName("status")
    val userType: Int,
    @SerializedName("type")
    val operateType: Int,
)
