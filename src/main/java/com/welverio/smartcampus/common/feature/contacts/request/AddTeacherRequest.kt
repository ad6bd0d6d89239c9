/*
 * Gson teacher body; although classId has a singular name, it goes out under cid as an array, like
 * gid.
 */
package com.welverio.smartcampus.common.feature.contacts.request

import com.google.gson.annotations.SerializedName

data class AddTeacherRequest(
    @SerializedName("cid")
    val classId: List<Long>,
    @SerializedName("gid")
    val departmentIds: List<Long>,
    @SerializedName("name")
    val teacherName: String,
    val phone: String,
    val sex: String
)
