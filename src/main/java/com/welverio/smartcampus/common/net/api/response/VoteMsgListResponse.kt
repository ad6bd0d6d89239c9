/*
 * One vote message list item as Gson reads it from JSON; every field is nullable with a null
 * default, so a key missing from the response stays null and callers must check each value.
 */
package com.welverio.smartcampus.common.net.api.response

import com.google.gson.annotations.SerializedName

data class VoteMsgListResponse(
    @SerializedName("headUrl")
    var headUrl: String? = null,
    @SerializedName("img")
    var img: String? = null,
    @SerializedName("imgCount")
    var imgCount: Int? = null,
    @SerializedName("msgType")
    var msgType: Int? = null,
    @SerializedName("sendTime")
    var sendTime: String? = null,
    @SerializedName("tid")
    var tid: Int? = null,
    @SerializedName("tname")
    var tName: String? = null,
    @SerializedName("vid")
    var vid: Int? = null,
    @SerializedName("vname")
    var vName: String? = null
)
