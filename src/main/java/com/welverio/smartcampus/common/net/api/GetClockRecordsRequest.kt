/*
 * Body for getParentClockRecords; both filters are optional and default to null.
 */
package com.welverio.smartcampus.common.net.api

data class GetClockRecordsRequest(
    var date: String? = null,
    var studentId: Int? = null//学生ID
) {
}
