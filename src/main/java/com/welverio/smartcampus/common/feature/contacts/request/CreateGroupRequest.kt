/*
 * Gson body for creating a group, with keys "magree", "members", "msg", "tname" and "type".
 */
package com.welverio.smartcampus.common.feature.contacts.request

import com.google.gson.annotations.SerializedName

data class CreateGroupRequest(
    @SerializedName("magree")
    val inviteType: Int,
    @SerializedName("members")
    val memberIds: List<String>,
    @SerializedName("msg")
    val inviteText: String,
    @SerializedName("tname")
    val groupName: String,
    @SerializedName("type")
    val groupType: Int,
)
