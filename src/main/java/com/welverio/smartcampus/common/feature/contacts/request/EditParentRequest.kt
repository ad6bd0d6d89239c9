/*
 * Gson body with a nullable parent id under "cpid"; the unannotated phone is sent under "phone".
 */
package com.welverio.smartcampus.common.feature.contacts.request

import com.google.gson.annotations.SerializedName

data class EditParentRequest(
    @SerializedName("cpid")
    val parentId: Long?,
    val phone: String,
)
