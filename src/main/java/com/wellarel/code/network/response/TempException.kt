/*
 * Holds one temperature notice with nullable fields; subclassing TempNotice lets it serve as an
 * item in multi-type lists.
 */
package com.wellarel.code.network.response

/**
 * Only stime has a default, and layoutType keeps the TempNotice default of -1.
 */
data class TempException(
    val deviceName: String?,
    val icardId: Long?,
    val message: String?,
    val recordId: Long?,
    val schoolId: Int?,
    val status: Int?,
    val subTitle: String?,
    val temperature: String?,
    val time: String?,
    val title: String?,
    val userId: Long?,
    val userName: String?,
    val stime: String? = "",
    val hasHighMember : Int?
) : TempNotice()
