/*
 * Gson-mapped request that carries one student id under the JSON key csid.
 */
package com.welverio.smartcampus.common.feature.contacts.request

import com.google.gson.annotations.SerializedName

data class StudentIdRequest constructor(
    @SerializedName("csid")
    val studentId: Long
)
