/*
 * Carries the page number and page size for the paged check-work message query.
 */
package com.welverio.smartcampus.common.net.api

data class FaceRequest(var currentPage:Int?,var pageSize:Int?
) {
}
