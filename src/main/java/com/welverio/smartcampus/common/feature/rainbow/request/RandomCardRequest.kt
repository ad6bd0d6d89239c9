package com.welverio.smartcampus.common.feature.rainbow.request

/**
 * Desc:发送随机卡包
 */
data class RandomCardRequest(
    val times: Int
)
