/*
 * Carries required page and pageSize integers for a paged request.
 */
package com.welverio.smartcampus.common.net.api.request

data class VoteMsgListRequest(
    val page:Int,
    val pageSize:Int
)
