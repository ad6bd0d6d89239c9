/*
 * Holds one record whose fields are all nullable and default to null, so it can be built empty and
 * filled later.
 */
package com.welverio.smartcampus.common.net.api.response

data class ParentClockRecorders(
    var date: String?=null,
    var featuerValueScore: String?=null,
    var pictureUrl: String?=null,
    var relation: String?=null,
    var schoolId: Long?=null,
    var sn: String?=null,
    var teacherId: Long?=null,
    var timeType: Long?=null,
    var type: Long?=null,
    var userId: Long?=null,
    var userType: Long?=null
)
