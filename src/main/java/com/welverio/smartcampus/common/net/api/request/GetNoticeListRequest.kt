/*
 * Notice list query where cid and paging are null by default and type is zero.
 */
package com.welverio.smartcampus.common.net.api.request

data class GetNoticeListRequest(val cid: String? = null, val page: Int? = null, val pageSize: Int? = null, var type: Int? = 0)
