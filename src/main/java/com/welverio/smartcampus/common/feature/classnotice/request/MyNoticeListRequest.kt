/*
 * Paging body that, unlike ClassNoticeListRequest, carries no class id.
 */
package com.welverio.smartcampus.common.feature.classnotice.request

data class MyNoticeListRequest(
    val page: Int,
    val pageSize: Int
)
