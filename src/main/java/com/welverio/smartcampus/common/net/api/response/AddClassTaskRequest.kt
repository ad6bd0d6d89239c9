/*
 * Only classIds must be given; isOnline defaults to 0 and every other property defaults to null.
 */
package com.welverio.smartcampus.common.net.api.response

data class AddClassTaskRequest(
    var classIds: Array<String>,
    var commitContent: String?=null,
    var cutOffTime: String?=null,
    var images: List<String>?=null,
    var isOnline: Int?=0,
    var subjectId: Int?=null,
)
