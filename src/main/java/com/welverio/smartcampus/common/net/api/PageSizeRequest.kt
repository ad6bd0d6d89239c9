/*
 * Nullable paging pair with no defaults, so both values must be passed explicitly.
 */
package com.welverio.smartcampus.common.net.api

data class PageSizeRequest (
  var currentPage: Int?,
  var pageSize: Int?
)
