/*
 * Maps a user's activation record from JSON through Gson field names. Parent records use the same
 * type, so records can nest into a tree of any depth.
 */
package com.welverio.smartcampus.common.net.api.response

import com.google.gson.annotations.SerializedName

data class UserActiveInfo(
    @SerializedName("activeProductList")
    var activeProductList: List<ActiveProduct>,
    @SerializedName("parentActiveInfos")
    var parentActiveInfos: List<UserActiveInfo>,
    @SerializedName("relation")
    var relation: String,
    @SerializedName("status")
    var status: Int,
    @SerializedName("userId")
    var userId: Int,
    @SerializedName("userName")
    var userName: String
)
