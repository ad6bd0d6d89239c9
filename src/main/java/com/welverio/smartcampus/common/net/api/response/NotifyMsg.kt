/*
 * Holds one notification record decoded from JSON by Gson, with each property bound to the JSON
 * key named in its SerializedName annotation.
 */
package com.welverio.smartcampus.common.net.api.response

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null, so an absent key leaves that field null;
 * createTime stays unparsed text.
 */
data class NotifyMsg(
    @SerializedName("commitId") var commitId: Int? = null,
    @SerializedName("createTime") var createTime: String? = null,
    @SerializedName("img") var img: String? = null,
    @SerializedName("id") var id: Int? = null,
    @SerializedName("imgCount") var imgCount: Int? = null,
    @SerializedName("msgContent") var msgContent: String? = null,
    @SerializedName("msgTitle") var msgTitle: String? = null,
    @SerializedName("msgType") var msgType: Int? = null,
    @SerializedName("senderHeadImg") var senderHeadImg: String? = null,
    @SerializedName("senderName") var senderName: String? = null,
    @SerializedName("subjectName") var subjectName: String? = null,
    @SerializedName("subjectIconPath") var subjectIconPath: String? = null,
    @SerializedName("taskContent") var taskContent: String? = null,
    @SerializedName("taskId") var taskId: Int? = null
)
