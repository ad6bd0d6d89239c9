/*
 * Department name and parent id for Gson; both are nullable, and the id is a String.
 */
package com.welverio.smartcampus.common.feature.contacts.request

import com.google.gson.annotations.SerializedName

data class AddDepartmentRequest(
    @SerializedName("name")
    val departmentName: String?,
    @SerializedName("parentGid")
    val parentDepartmentId: String?
)
