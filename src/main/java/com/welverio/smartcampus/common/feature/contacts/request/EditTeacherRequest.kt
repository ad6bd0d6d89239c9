/*
 * Holds the data for editing a teacher as a Gson-mapped request. Each annotated property is
 * written under its short JSON key, while sex and phone keep their own names.
 */
package com.welverio.smartcampus.common.feature.contacts.request

import com.google.gson.annotations.SerializedName

data class EditTeacherRequest(
    @SerializedName("cid")
    val classIds: List<Long>,
    @SerializedName("gid")
    val departmentIds: List<Long>,
    @SerializedName("tuid")
    val teacherId: Long,
    @SerializedName("tname")
    val teacherName: String,
    val sex: Int,
    val phone: String
)
