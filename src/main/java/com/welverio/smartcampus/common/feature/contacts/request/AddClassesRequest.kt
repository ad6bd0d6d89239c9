/*
 * Gson body with a class name plus its teacher ids, which go out as an array under tid.
 */
package com.welverio.smartcampus.common.feature.contacts.request

import com.google.gson.annotations.SerializedName

data class AddClassesRequest(
    @SerializedName("name")
    val className: String,
    @SerializedName("tid")
    val teacherIds: List<Long>
)
