/*
 * Wraps the gradeVos JSON array as a non-null list of Department.
 */
package com.welverio.smartcampus.common.feature.contacts.response

import com.google.gson.annotations.SerializedName

data class DepartmentList(
    @SerializedName("gradeVos") val departmentList: List<Department>
)
