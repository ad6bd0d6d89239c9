/*
 * Carries three identifiers and content text; every field may be null.
 */
package com.welverio.smartcampus.common.data

data class VerifyApplyInfo(
    val cpid: Int?,
    val csid: Int?,
    val tid: Int?,
    val content: String?
)
