/*
 * Gson-mapped request for a user's IM info, sending userId as tuid and userType as type.
 */
package com.welverio.smartcampus.common.feature.contacts.request

import com.google.gson.annotations.SerializedName

data class UserImInfoRequest constructor(
    @SerializedName("tuid")
    val userId: Long,
    @SerializedName("type")
    val userType: Int
)
