/*
 * Gives the page number and size for a paged list; both default to null.
 */
package com.welverio.smartcampus.common.net.api.request

data class ApplyListRequest(val page: Int? = null,val pageSize: Int? = null)
