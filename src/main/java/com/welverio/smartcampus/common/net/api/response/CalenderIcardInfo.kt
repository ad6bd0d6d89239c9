/*
 * Maps one JSON object onto a data class for Gson, with each property read from the key named in
 * its SerializedName annotation; GetCalenderIcardRsp uses it as the element type of its
 * calenderList.
 */
package com.welverio.smartcampus.common.net.api.response

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null, so Kotlin generates a no-argument constructor,
 * and any key missing from the JSON leaves its property null instead of failing.
 */
data class CalenderIcardInfo(
    @SerializedName("cardNum")
    var cardNum: String? = null,
    @SerializedName("cdate")
    var cdate: String? = null,
    @SerializedName("checkTime")
    var checkTime: String? = null,
    @SerializedName("ctime")
    var ctime: String? = null,
    @SerializedName("dataType")
    var dataType: String? = null,
    @SerializedName("errorReported")
    var errorReported: Int? = null,
    @SerializedName("door")
    var door: String? = null,
    @SerializedName("ifManul")
    var ifManul: String? = null,
    @SerializedName("imgUrl")
    var imgUrl: String? = null,
    @SerializedName("infoid")
    var infoid: Int? = null,
    @SerializedName("io")
    var io: Int? = null,
    @SerializedName("product")
    var product: Int? = null,
    @SerializedName("state")
    var state: String? = null,
    @SerializedName("toAbsence")
    var toAbsence: String? = null
)
