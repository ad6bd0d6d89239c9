/*
 * Holds one pushed school notice as Gson reads it from JSON; unlike the detail response, it
 * carries a content summary and image fields instead of the content and teacher lists.
 */
package com.welverio.smartcampus.common.net.api.response

import com.google.gson.annotations.SerializedName

/**
 * All properties are vars, so they can change after parsing; the data class's equals and hashCode
 * compare all eleven.
 */
data class SchoolNoticePushResponse(
    @SerializedName("headimg")
    var headimg: String? = null,
    @SerializedName("imgNum")
    var imgNum: Int? = null,
    @SerializedName("imgUrl")
    var imgUrl: String? = null,
    @SerializedName("nid")
    var nid: Int? = null,
    @SerializedName("readCount")
    var readCount: Int? = null,
    @SerializedName("simpleContent")
    var simpleContent: String? = null,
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
