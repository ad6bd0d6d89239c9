package com.wellarel.code.network.response

/**
 * 今日值班
 */
data class Duty(
        val date: String?,
        val device: String?,
        val sid: String?,
        val sname: String?,
        val time: String?,
        var msgType:Int?,
        val stime: String? = "11-11 15:27"
):TempNotice()
