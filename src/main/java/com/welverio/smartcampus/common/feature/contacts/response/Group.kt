/*
 * Maps a group's JSON record, renaming the keys maxusers, size, tid and tname to readable
 * properties; groupHead is a var, so it can be set after parsing.
 */
package com.welverio.smartcampus.common.feature.contacts.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Group(
    @SerializedName("maxusers") val maxUsers: Int,
    val owner: String,
    @SerializedName("size") val userCount: Int,
    @SerializedName("tid") val id: Long? = null,
    @SerializedName("tname") val name: String,
    @Expose var groupHead: String? = null
)
