/*
 * Holds one school notice that Gson fills from JSON whose keys match each @SerializedName. Every
 * field is nullable and defaults to null, so an absent key leaves its field null.
 */
package com.welverio.smartcampus.common.net.api.response

import com.google.gson.annotations.SerializedName

/**
 * As a data class whose parameters all have defaults, it gets a no-argument constructor and
 * value-based equals, hashCode and copy.
 */
data class SchoolNoticeResponse(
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
