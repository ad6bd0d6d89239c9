package com.wellarel.code.network.response

/**
 * 考勤提醒
 */
data class Appoint(
        val date: String?,
        val device: String?,
        val name:String?,
        val stime: String? = ""
):TempNotice()
