/*
 * Holds a department's teacher and grade lists, parsed from the JSON keys teacherVos and gradeVos;
 * both lists can be null.
 */
package com.welverio.smartcampus.common.feature.contacts.response

import com.welverio.smartcampus.common.feature.attendance.response.TeacherGradeVo
import com.google.gson.annotations.SerializedName

data class DepartmentDetail(
    @SerializedName("teacherVos") val teacherGradeVoList: List<TeacherGradeVo>?,
    @SerializedName("gradeVos") val departmentList: List<Department>?
) {

    companion object {
        /**
         * Builds an instance with both lists null, so callers must null-check each list.
         */
        fun error() = DepartmentDetail(null, null)
    }
}
