/*
 * Gson reads each of the seven JSON keys into the property of the same name; every property is
 * nullable and defaults to null, so any missing key leaves its property null.
 */
package com.welverio.smartcampus.common.net.api.response

import com.google.gson.annotations.SerializedName

data class BeingIcarInfo(
    @SerializedName("createTime")
    var createTime: Long? = null,
    @SerializedName("entranceType")
    var entranceType: Int?=null,
    @SerializedName("exceptionType")
    var exceptionType: Int?=null,
    @SerializedName("img")
    var img: String? = null,
    @SerializedName("remark")
    var remark: String? = null,
    @SerializedName("siteId")
    var siteId: Int?=null,
    @SerializedName("studentUid")
    var studentUid: Int? = null,
)
