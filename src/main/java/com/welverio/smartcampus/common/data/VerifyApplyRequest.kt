/*
 * Holds four values, aid, type, remark and identity, as one immutable request payload.
 */
package com.welverio.smartcampus.common.data

data class VerifyApplyRequest(
    val aid: Int,
    val type: Int,
    val remark: String,
    val identity: Int
)
