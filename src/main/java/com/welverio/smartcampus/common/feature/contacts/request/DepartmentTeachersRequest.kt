/*
 * Gson body with teacher ids ("tids"), target department ids ("toGids") and a nullable source
 * department id ("fromGid").
 */
package com.welverio.smartcampus.common.feature.contacts.request

import com.google.gson.annotations.SerializedName

data class DepartmentTeachersRequest(
    @SerializedName("fromGid")
    val fromDepartmentId: Long?,
    @SerializedName("toGids")
    val departmentIds: List<Long>,
    @SerializedName("tids")
    val teacherIds: List<Long>,
)
