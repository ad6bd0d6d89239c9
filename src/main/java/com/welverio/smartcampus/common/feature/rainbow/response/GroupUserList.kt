/*
 * Gson-mapped group whose members come from btData and may be null, plus mutable checked and
 * collapse flags for later use.
 */
package com.welverio.smartcampus.common.feature.rainbow.response

import com.welverio.smartcampus.common.extensions.empty
import com.google.gson.annotations.SerializedName

data class GroupUserList(
        @SerializedName("btData")
        val users: List<GroupUser>?,
        val count: Int,
        @SerializedName("pname")
        val groupName: String,
        @SerializedName("type")
        val groupType: Int,

        var checked: Boolean = false,
        var collapse: Boolean = false
){
    companion object {
        /**
         * Placeholder with an empty member list, a zero count, an empty name and both flags false.
         */
        fun error() = GroupUserList(listOf(),0, String.empty(),0,false,false)
    }
}
