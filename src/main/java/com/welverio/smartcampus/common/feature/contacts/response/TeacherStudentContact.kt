package com.welverio.smartcampus.common.feature.contacts.response

import com.welverio.smartcampus.common.feature.attendance.response.TeacherGradeVo
import com.google.gson.annotations.SerializedName

/**
 * 老师的所有学生和家长
 */
data class TeacherStudentContact(
        @SerializedName("gradeVos")
        val departmentList: List<Department>?,
        @SerializedName("parentData")
        val parentList: List<ClassParentInfo>?,
        @SerializedName("teacherData")
        val teacherGradeVoList: List<TeacherGradeVo>?)
