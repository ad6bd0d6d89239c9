/*
 * Moments query body where cid defaults to null and both paging values default to zero.
 */
package com.welverio.smartcampus.common.net.api.request

data class GetMomentsRequest(var cid: Long? = null, var page: Int? = 0, var pageSize: Int? = 0)
