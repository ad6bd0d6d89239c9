/*
 * Gson body for inviting members into a group, where every id goes out as a String, not the Long
 * used in the other requests.
 */
package com.welverio.smartcampus.common.feature.contacts.request

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * The Int type field is sent under the magree key.
 */
data class AddUserInGroupRequest(
    @SerializedName("magree")
    val type: Int,
    @SerializedName("members")
    val memberIds: ArrayList<String>, // 要加入群的群成员id列表
    @SerializedName("msg")
    val inviteText: String, // 邀请内容
    val owner: String, // 群主id
    @SerializedName("tid")
    val groupId: String, // 群id
    @SerializedName("userIcons")
    val userIcon: ArrayList<String> // 生成群icon所需用户id
)
