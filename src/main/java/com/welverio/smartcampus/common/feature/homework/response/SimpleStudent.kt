package com.welverio.smartcampus.common.feature.homework.response

import com.google.gson.annotations.SerializedName

/**
 * 班级内学生，只有简单的几个字段
 */
data class SimpleStudent(

    //学生 ID
    @SerializedName("csid")
    val studentId: Long,

    //学生姓名
    @SerializedName("sname")
    val studentName: String,

    //是否已批阅
    @SerializedName("iscomment")
    val corrected: Int

)
