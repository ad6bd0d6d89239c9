/*
 * Holds a subject id and task id, both nullable, defaulting null.
 */
package com.welverio.smartcampus.common.net.api.request

data class UpdateTaskSubjectReq(
    var subjectId: Int? = null,
    var taskId: Int? = null
)
