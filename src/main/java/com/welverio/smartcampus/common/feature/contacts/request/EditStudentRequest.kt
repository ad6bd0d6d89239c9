/*
 * Gson body with class id ("cid"), student id ("csid") and name ("sname"); the unannotated sex
 * keeps its property name as its key.
 */
package com.welverio.smartcampus.common.feature.contacts.request

import com.google.gson.annotations.SerializedName

data class EditStudentRequest(
    @SerializedName("cid")
    val classId: Long,
    @SerializedName("csid")
    val studentId: Long,
    val sex: Int,
    @SerializedName("sname")
    val studentName: String,
)
