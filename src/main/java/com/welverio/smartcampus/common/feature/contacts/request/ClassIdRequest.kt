/*
 * Gson body with a single class id, sent under the cid key.
 */
package com.welverio.smartcampus.common.feature.contacts.request

import com.google.gson.annotations.SerializedName

data class ClassIdRequest(
    @SerializedName("cid")
    val classId: Long
)
