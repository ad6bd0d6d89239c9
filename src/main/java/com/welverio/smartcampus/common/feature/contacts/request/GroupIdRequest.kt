/*
 * Gson-mapped request that carries one group id under the JSON key tid.
 */
package com.welverio.smartcampus.common.feature.contacts.request

import com.google.gson.annotations.SerializedName

data class GroupIdRequest(
    @SerializedName("tid")
    val groupId: String
)
