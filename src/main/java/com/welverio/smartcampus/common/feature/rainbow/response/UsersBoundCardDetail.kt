/*
 * Gson-mapped pair of nullable teacher and student bound-card lists; the companion's error()
 * builds a fallback holding two empty, non-null lists.
 */
package com.welverio.smartcampus.common.feature.rainbow.response

import com.google.gson.annotations.SerializedName

/**
 * 教师与学生绑卡详情（接口）
 */
data class UsersBoundCardDetail(
    @SerializedName(value = "tCardData")
    val teacher: List<TeacherBoundCard>?,
    @SerializedName(value = "cCardData")
    val student: List<StudentBoundCard>?
) {
    companion object {
        fun error(): UsersBoundCardDetail = UsersBoundCardDetail(emptyList(), emptyList())
    }
}
