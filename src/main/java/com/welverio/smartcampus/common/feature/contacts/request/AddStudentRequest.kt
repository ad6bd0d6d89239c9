/*
 * Gson body that adds a student, by name and sex, to the class sent as cid.
 */
package com.welverio.smartcampus.common.feature.contacts.request

import com.google.gson.annotations.SerializedName

data class AddStudentRequest(
    @SerializedName("cid")
    val classId: Long,
    @SerializedName("name")
    val studentName: String,
    val sex: String
)
