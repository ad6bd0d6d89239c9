/*
 * Gson-mapped request that carries one teacher id under the JSON key tuid.
 */
package com.welverio.smartcampus.common.feature.contacts.request

import com.google.gson.annotations.SerializedName

data class TeacherIdRequest(
    @SerializedName("tuid")
    val teacherId: Long,
)
