/*
 * Pairs an optional content string with an optional integer type, both mapped by Gson.
 */
package com.welverio.smartcampus.common.net.api.response

import com.google.gson.annotations.SerializedName

data class PublishContentVo(
    @SerializedName("content")
    var content:String?=null,
    @SerializedName("type")
    var type:Int?=null
)
