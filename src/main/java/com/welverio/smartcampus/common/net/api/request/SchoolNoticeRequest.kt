/*
 * Carries optional paging values, both null unless set.
 */
package com.welverio.smartcampus.common.net.api.request

data class SchoolNoticeRequest(
    val page: Int?=null,
    val pageSize: Int?=null
)
