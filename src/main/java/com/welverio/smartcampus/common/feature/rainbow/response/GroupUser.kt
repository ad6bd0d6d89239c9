/*
 * Gson-mapped group member whose last three fields are mutable and have defaults, so callers can
 * set them after parsing.
 */
package com.welverio.smartcampus.common.feature.rainbow.response

import com.google.gson.annotations.SerializedName

data class GroupUser(
    val name: String,
    @SerializedName("tuid")
    val userId: Long,
    @SerializedName("type")
    val userType: Int,

    var checked: Boolean = false,
    var cardCount:Int = 0,
    var parentIndex: Int = 0
)
