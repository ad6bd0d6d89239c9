/*
 * Paging request with page, pageSize and sn, all required and non-null.
 */
package com.welverio.smartcampus.common.net.api

data class OfflineLogRequest(
    var page: Int, var pageSize: Int, var sn: String,
)
