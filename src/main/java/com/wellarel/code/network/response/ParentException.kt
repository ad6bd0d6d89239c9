package com.wellarel.code.network.response

/** 家长同学异常 */
data class ParentException(
    val title: String?,
    val subTitle: String?,
    val time: String?,
    val anomalous: String?,
    val message: String?,
    val stime: String? = "",
    val hasHighMember: Int?
) :TempNotice()
