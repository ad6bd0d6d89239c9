/*
 * Holds the paging values page and pageSize together as one immutable value.
 */
package com.welverio.smartcampus.common.feature.schoolnotice.request

data class ListRequest(val page: Int, val pageSize: Int)
