/*
 * Paging request with optional page and pageSize; type is fixed at 0.
 */
package com.welverio.smartcampus.common.net.api.request

data class PublishNoticesRequest(
    val page: Int?= null,
    val pageSize: Int?= null
){
    /**
     * Declared in the body, so copy, equals and toString ignore it.
     */
    val type: Int = 0
}
