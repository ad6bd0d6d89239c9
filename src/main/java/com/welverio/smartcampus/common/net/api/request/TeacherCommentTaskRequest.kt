/*
 * Pairs a commit identifier with a remark, both required strings.
 */
package com.welverio.smartcampus.common.net.api.request

data class TeacherCommentTaskRequest(
    var commitId: String,
    var remark: String
)
