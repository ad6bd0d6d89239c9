/*
 * Carries a card number, code, school id and user id; Gson serializes each under its own JSON key.
 */
package com.welverio.smartcampus.common.net.api.request

import com.google.gson.annotations.SerializedName

data class ActiveCardRequest(
        @SerializedName("cardNo") var cardNo :String,
        @SerializedName("code")var code :String,
        @SerializedName("schoolId") var schoolId :Int,
        @SerializedName("userId") var userId :Int
)
