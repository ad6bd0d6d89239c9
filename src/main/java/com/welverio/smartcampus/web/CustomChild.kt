package com.welverio.smartcampus.web

/**
 * classId 班级id
 * schoolId 学校id
 * studentId 学生id
 */
data class CustomChild(
    val schoolId: Int,
    val classId: Int,
    val studentId: Int
)
