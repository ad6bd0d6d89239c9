/*
 * Gson-mapped request for a paged keyword search of users within one class, with classId written
 * as cid.
 */
package com.welverio.smartcampus.common.feature.contacts.request

import com.google.gson.annotations.SerializedName

data class SearchUserRequest(
    @SerializedName("cid")
    val classId: Long,
    val keywords: String,
    val page: Int,
    val pageSize: Int
)
