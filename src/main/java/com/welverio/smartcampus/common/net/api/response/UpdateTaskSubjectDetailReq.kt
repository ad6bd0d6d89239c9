/*
 * Carries a subject's id, icon id and name; only the id defaults to null.
 */
package com.welverio.smartcampus.common.net.api.response

data class UpdateTaskSubjectDetailReq(
        var subjectId: Int? = null,
        var subjectIconId: Int?,
        var subjectName:String?
    )
