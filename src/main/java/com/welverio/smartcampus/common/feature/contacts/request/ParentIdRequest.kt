/*
 * Gson-mapped request that carries one parent id under the JSON key tuid.
 */
package com.welverio.smartcampus.common.feature.contacts.request

import com.google.gson.annotations.SerializedName

data class ParentIdRequest(
    @SerializedName("tuid")
    val parentId: Long,
)
