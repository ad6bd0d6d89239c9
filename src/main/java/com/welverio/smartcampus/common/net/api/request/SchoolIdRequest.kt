/*
 * Wraps one nullable schoolId string as a single-field value.
 */
package com.welverio.smartcampus.common.net.api.request

data class SchoolIdRequest(
    var schoolId: String?
)
