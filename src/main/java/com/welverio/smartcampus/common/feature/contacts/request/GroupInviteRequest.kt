/*
 * Holds a group invite as a Gson-mapped request. type, memberIds and inviteText are written as
 * magree, members and msg, groupId goes out as tid, and owner keeps its own name.
 */
package com.welverio.smartcampus.common.feature.contacts.request

import com.google.gson.annotations.SerializedName

data class GroupInviteRequest(
    @SerializedName("magree")
    val type: Int,
    @SerializedName("members")
    val memberIds: List<String>,
    @SerializedName("msg")
    val inviteText: String,
    val owner: String,
    @SerializedName("tid")
    val groupId: String
)
