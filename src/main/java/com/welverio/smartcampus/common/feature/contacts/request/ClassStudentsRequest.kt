/*
 * Gson body pairing one class id ("cid") with a list of student ids ("csid").
 */
package com.welverio.smartcampus.common.feature.contacts.request

import com.google.gson.annotations.SerializedName

data class ClassStudentsRequest(
    @SerializedName("cid")
    val classId: Long,
    @SerializedName("csid")
    val studentIds: List<Long>,
)
