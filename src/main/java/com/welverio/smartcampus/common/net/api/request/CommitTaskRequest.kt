/*
 * Bundles the fields of a task commit; each is nullable and defaults to null.
 */
package com.welverio.smartcampus.common.net.api.request

data class CommitTaskRequest(
 var annexPath : List<String>? = null,
 var annexType : Int? = null,
 var classId : Int? = null,
 var content : String? = null,
 var taskId : Int? = null,
 var coverImagePath : String? = null
)
