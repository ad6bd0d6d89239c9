package com.welverio.smartcampus.common.data

/**
 * 解绑
 */
data class RelieveRequest(
    val tuid: Int,
    val csid: Int
)
