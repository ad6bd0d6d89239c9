/*
 * Request body holding a single card number, which Gson writes under the JSON key cardNo.
 */
package com.welverio.smartcampus.common.feature.rainbow.request

import com.google.gson.annotations.SerializedName

data class CardIsnRequest(
    @SerializedName("cardNo")
    val cardIsn: String,
)
