/*
 * Holds a group's id, name, member count and members, read from the JSON keys tid, tname, size and
 * registerVo; error() returns empty strings, an empty list and a zero count.
 */
package com.welverio.smartcampus.common.feature.contacts.response

import com.welverio.smartcampus.common.extensions.empty
import com.google.gson.annotations.SerializedName

data class GroupInfo(
    @SerializedName("registerVo") val userList: List<IMUser>,
    @SerializedName("size") val userCount: Int,
    @SerializedName("tid") val groupId: String,
    @SerializedName("tname") val groupName: String
) {

    companion object {
        fun error() = GroupInfo(emptyList(), 0, String.empty(), String.empty())
    }
}
