/*
 * Gson-mapped pair of a group name and its teacher count.
 */
package com.welverio.smartcampus.common.feature.rainbow.response

import com.google.gson.annotations.SerializedName

data class GroupCount(
    @SerializedName("tname")
    val groupName: String,
    @SerializedName("count")
    val teacherCount: Int
)
