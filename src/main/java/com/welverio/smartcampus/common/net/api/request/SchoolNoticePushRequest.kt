package com.welverio.smartcampus.common.net.api.request

/**
 * 校园快讯
 */
data class SchoolNoticePushRequest(
    val page: Int,
    val pageSize: Int,
    val type: Int = 0
)
