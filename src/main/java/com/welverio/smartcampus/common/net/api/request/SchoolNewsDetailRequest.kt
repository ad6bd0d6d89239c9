package com.welverio.smartcampus.common.net.api.request

/**
 * 校园资讯详情
 */
data class SchoolNewsDetailRequest(
    val nid: Int?= null,//资讯id
)
