/*
 * Request body pairing card numbers with a user; cardIsnList goes out as a JSON array under
 * cardNo, and userId goes out under tuid.
 */
package com.welverio.smartcampus.common.feature.rainbow.request

import com.google.gson.annotations.SerializedName

data class BindCardRequest(
    @SerializedName("cardNo")
    val cardIsnList: List<String>,
    @SerializedName("tuid")
    val userId: Long,
    val type: Int,
)
