/*
 * Gson body pairing one class id ("cid") with a list of teacher ids ("tid").
 */
package com.welverio.smartcampus.common.feature.contacts.request

import com.google.gson.annotations.SerializedName

data class ClassTeachersRequest(
    @SerializedName("cid")
    val classId: Long,
    @SerializedName("tid")
    val teacherIds: List<Long>,
)
