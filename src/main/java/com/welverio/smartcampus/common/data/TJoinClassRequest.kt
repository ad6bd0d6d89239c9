package com.welverio.smartcampus.common.data

/**
 * Only searchPhone may be null; every other field must be supplied.
 */
data class TJoinClassRequest(
    val sid: Int,//学校id
    val cid: Int,//班级id
    val cname: String,  //输入班级名称
    val tname: String,  //输入老师姓名
    val phone: String,//输入老师电话
    val origin: Int,
    val searchPhone: String?
)
