/*
 * Gson body for adding a parent to a class, with phone, relation and sex; the student name goes
 * out under uname.
 */
package com.welverio.smartcampus.common.feature.contacts.request

import com.google.gson.annotations.SerializedName

data class AddParentRequest(
    @SerializedName("cid")
    val classId: Long,
    val phone: String,
    val relation: String,
    val sex: String,
    @SerializedName("uname")
    val studentName: String

)
