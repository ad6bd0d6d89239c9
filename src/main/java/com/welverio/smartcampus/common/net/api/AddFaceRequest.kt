/*
 * Carries face feature and URL per user and school; only studentId defaults to 0.
 */
package com.welverio.smartcampus.common.net.api

data class AddFaceRequest(
    var userId: Long? = null,
    var type: Int? = null,
    var schoolId: Long? = null,
    var faceFeature: String? = null,
    var faceUrl: String? = null,
    var studentId: Int? = 0
)
