/*
 * Vote list query where cid is a String and paging values are nullable.
 */
package com.welverio.smartcampus.common.net.api.request

data class GetVoteListRequest(var cid: String? = null, var page: Int? = null, var pageSize: Int? = null)
