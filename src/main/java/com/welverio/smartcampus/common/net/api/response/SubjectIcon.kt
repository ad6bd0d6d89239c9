/*
 * Pairs a subject icon id with its path; both are nullable and default to null.
 */
package com.welverio.smartcampus.common.net.api.response

data class SubjectIcon(
    var subjectIconId: Int? = null,
    var subjectIconPath: String? = null
)
