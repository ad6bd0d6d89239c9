/*
 * Gson fills these three Strings from the JSON keys cardNo, prdName and prdType; prdName is the
 * only key stored under a different property name, productName.
 */
package com.welverio.smartcampus.common.net.api.response

import com.google.gson.annotations.SerializedName

data class ActiveProduct(
    @SerializedName("cardNo")
    var cardNo: String,
    @SerializedName("prdName")
    var productName: String,
    @SerializedName("prdType")
    var prdType: String,
)
