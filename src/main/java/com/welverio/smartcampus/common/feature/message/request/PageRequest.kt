package com.welverio.smartcampus.common.feature.message.request

/**
 * 分页请求参数
 *
 * @property page 页码
 * @property pageSize 每页条数
 */
data class PageRequest(
    /** 页码 */
    val page: Int,
    /** 每页条数 */
    val pageSize: Int
)
