/*
 * Gson-mapped request that carries a list of student ids as csid, plus a state value.
 */
package com.welverio.smartcampus.common.feature.contacts.request

import com.google.gson.annotations.SerializedName

data class StudentsRequest(
    @SerializedName("csid")
    val studentIds: List<Long>,
    val state: Int
)
