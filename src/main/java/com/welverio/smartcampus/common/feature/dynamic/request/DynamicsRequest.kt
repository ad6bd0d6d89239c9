/*
 * Page number and page size for a paged dynamics request, with no defaults.
 */
package com.welverio.smartcampus.common.feature.dynamic.request

data class DynamicsRequest(
    val page: Int,
    val pageSize: Int
)
