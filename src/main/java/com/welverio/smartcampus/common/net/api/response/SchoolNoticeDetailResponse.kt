package com.welverio.smartcampus.common.net.api.response

import com.google.gson.annotations.SerializedName

/**
 * All properties default to null, so Kotlin generates a no-arg constructor for Gson; keys missing
 * from the JSON stay null.
 */
data class SchoolNoticeDetailResponse(
    @SerializedName("headimg")
    var headimg: String? = null,
    @SerializedName("nid")
    var nid: Int? = null,
    @SerializedName("publishContentVo")
    var publishContentVo: MutableList<PublishContentVo>? = null,
    @SerializedName("readCount")
    var readCount: Int? = null,
    @SerializedName("teacherList")
    var teacherList: ArrayList<String>? = null,
    @SerializedName("time")
    var time: String? = null,
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("tname")
    var tname: String? = null,
    @SerializedName("unReadCount")
    var unReadCount: Int? = null,
    @SerializedName("visibleScope")
    var visibleScope: Int? = null
)
