package com.welverio.smartcampus.common.feature.homework.response

import com.google.gson.annotations.SerializedName

/**
 * 已提交作业的班级，包含已提交班级答案的学生统计
 *
 * @property classId 班级 ID
 * @property className 班级名称
 * @property count 已提交作业学生数
 * @property totalCount 该班级学生总数
 */
data class SubmittedClass(
    @SerializedName("cid")
    val classId: Long,

    @SerializedName("cname")
    val className: String,

    val count: Int,

    val totalCount: Int
)
