/*
 * Carries a teacher's tuid, name, sex and phone with the cid and gid id lists. All fields are
 * required and read-only.
 */
package com.welverio.smartcampus.common.net.api

data class EditTeacherRequest(
    val cid: List<Long>,
    val gid:List<Long>,
    val tuid: Long,//教师id
    val tname: String,
    val sex: String,// 教师性别：0=女，1=男
    val phone: String
)
