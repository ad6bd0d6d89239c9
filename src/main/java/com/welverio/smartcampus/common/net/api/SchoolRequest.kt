/*
 * Request holding a school's id, name and authed flag, where only schoolId may be null.
 */
package com.welverio.smartcampus.common.net.api

data class SchoolRequest(
    var authed: Boolean,
    var schoolId: Long?,
    var schoolName: String
)
