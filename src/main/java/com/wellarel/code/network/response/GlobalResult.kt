package com.wellarel.code.network.response

/** 总体检查问题 */
data class GlobalResult(val title: String?, val subTitle: String?, val time: String?,
    val progress: String?, val message: String?, val stime: String? = "2020-10-14 00:00", val hasHighMember: Int?
):TempNotice()
