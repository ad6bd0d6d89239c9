/*
 * relationId has no default, so every constructor call must pass it, even as null.
 */
package com.welverio.smartcampus.common.net.api

data class AddTemporaryRequest(
    var expireTime: String? = null,
    var relationId: Int?,
    var faceFeature: String? = null,
    var faceUrl: String? = null,
    var relation: String? = null,
    var schoolId: Int? = 0,
    var uid: Int? = 0
)
