/*
 * Holds two required strings, prdName and prdType, which Gson reads from keys of the same name.
 */
package com.welverio.smartcampus.common.net.api.response

import com.google.gson.annotations.SerializedName

data class QueryCardStatusResponse(
    @SerializedName("prdName")
    var prdName: String,
    @SerializedName("prdType")
    var prdType: String
)
