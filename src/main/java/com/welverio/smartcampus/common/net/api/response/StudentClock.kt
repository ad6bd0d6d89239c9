/*
 * Holds one student clock record; every field is nullable and defaults to null.
 */
package com.welverio.smartcampus.common.net.api.response

data class StudentClock(
    var exceptionType: Int? = null,
    var entranceType: Int? = null,
    var studentUid: Int? = null,
    var taskId: Int? = null,
    var content: String? = null
)
