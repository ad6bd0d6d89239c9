/*
 * Gson body with a nullable department id ("gid") and a nullable department name ("name").
 */
package com.welverio.smartcampus.common.feature.contacts.request

import com.google.gson.annotations.SerializedName

data class EditDepartmentRequest(
    @SerializedName("gid")
    val departmentId: Long?,
    @SerializedName("name")
    val departmentName: String?,
)
