/*
 * Both properties are nullable but have no defaults, so each must be passed, even as null.
 */
package com.welverio.smartcampus.common.net.api.response

data class AddTaskSubjectRequest(
    var subjectIconId: Int?,
    var subjectName: String?,
)
