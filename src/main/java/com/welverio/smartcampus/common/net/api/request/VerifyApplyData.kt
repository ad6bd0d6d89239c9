package com.welverio.smartcampus.common.net.api.request

/**
 * 审批消息回复
 */
data class VerifyApplyData(
    val cpid: Int? = null,
    val csid: Int? = null,
    val tid: Int? = null,
    val content: String? = null
)
