/*
 * Paging parameters for the message notice list, both null by default.
 */
package com.welverio.smartcampus.common.net.api.request

data class MessageNoticeListRequest(val page: Int? = null, val pageSize: Int? = null)
