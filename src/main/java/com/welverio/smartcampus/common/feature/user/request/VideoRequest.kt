/*
 * Request body for a video: optional cover and video URLs, numeric ids defaulting to 0, and
 * mutable source fields set after construction.
 */
package com.welverio.smartcampus.common.feature.user.request

data class VideoRequest(
    val coverImgUrl: String? = null,
    val videoUrl: String? = null,
    val uid: Int? = 0,
    val sid: Int? = 0,
    val cid: Int? = 0,
    val csid: Int? = 0
) {
    var sourceId: String? = null
    var sourceContent: String? = null
    var sourceType: Int? = null
}
