/*
 * Gson body carrying a class id, class name and teacher ids under "cid", "cname" and "tids".
 */
package com.welverio.smartcampus.common.feature.contacts.request

import com.google.gson.annotations.SerializedName

data class EditClassRequest(
    @SerializedName("cid")
    val classId: Long,
    @SerializedName("cname")
    val className: String,
    @SerializedName("tids")
    val teacherIds: List<Long>,
)
