/*
 * Request body identifying a card by its number and id, sent as cardNo and icid, with cardStatus
 * written under the key type.
 */
package com.welverio.smartcampus.common.feature.rainbow.request

import com.google.gson.annotations.SerializedName

data class CardRequest(
    @SerializedName("cardNo")
    val cardIsn: String,
    @SerializedName("icid")
    val cardId: Long,
    @SerializedName("type")
    val cardStatus: Int,
)
