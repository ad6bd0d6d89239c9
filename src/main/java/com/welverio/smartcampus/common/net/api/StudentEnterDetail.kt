/*
 * Gson model of a class's entered and not-entered people lists, with JSON keys spelled exactly as
 * the fields, peroid included.
 */
package com.welverio.smartcampus.common.net.api

import com.google.gson.annotations.SerializedName

data class StudentEnterDetail(
    @SerializedName("className")
    var className: String,
    @SerializedName("enterList")
    var enterList: List<PersonInfo>?,
    @SerializedName("noEnterList")
    var noEnterList: List<PersonInfo>?,
    @SerializedName("peroid")
    var peroid: String?,
    @SerializedName("type")
    var type: Int? = -1
)
