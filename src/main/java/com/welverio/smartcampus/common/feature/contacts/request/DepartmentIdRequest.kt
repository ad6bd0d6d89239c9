/*
 * Gson body holding an optional department id under "gid", which defaults to null.
 */
package com.welverio.smartcampus.common.feature.contacts.request

import com.google.gson.annotations.SerializedName

data class DepartmentIdRequest(
    @SerializedName("gid")
    val departmentId: Long? = null,
)
