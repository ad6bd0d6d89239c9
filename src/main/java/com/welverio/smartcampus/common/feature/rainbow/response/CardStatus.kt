/*
 * Gson maps the cardNo and state keys onto this card status, with error() as a fallback.
 */
package com.welverio.smartcampus.common.feature.rainbow.response

import com.welverio.smartcampus.common.extensions.empty
import com.google.gson.annotations.SerializedName

/**
 * Desc:卡片状态
 */
data class CardStatus(
    @SerializedName("cardNo")
    val cardIsn: String,
    @SerializedName("state")
    val cardStatus: Int
) {
    companion object {
        /**
         * The fallback has state 0.
         */
        fun error(
        ) = CardStatus(String.empty(), 0)
    }
}
