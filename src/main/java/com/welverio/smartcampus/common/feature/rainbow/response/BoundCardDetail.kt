/*
 * Gson maps the server's bound-card detail JSON onto this class, and the companion supplies a
 * fallback value.
 */
package com.welverio.smartcampus.common.feature.rainbow.response

import com.welverio.smartcampus.common.extensions.empty
import com.google.gson.annotations.SerializedName

/**
 * Desc:绑定详情
 */
data class BoundCardDetail(
    @SerializedName("cardData")
    val cardList: List<BoundCard>?,
    @SerializedName("headUrl")
    val avatarUrl: String?,
    val sex: Int,
    @SerializedName("userName")
    val username: String
) {
    companion object {
        /**
         * The fallback has an empty card list and sex 0, so cardList is never null in this case.
         */
        fun error(
        ) = BoundCardDetail(
            listOf(),
            String.empty(),
            0,
            String.empty(),
        )
    }
}
