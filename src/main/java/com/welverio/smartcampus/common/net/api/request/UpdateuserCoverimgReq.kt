/*
 * Holds a cover image string and user id, each defaulting null.
 */
package com.welverio.smartcampus.common.net.api.request

data class UpdateuserCoverimgReq(
    var coverImg: String? = null,
    var userId: Int? = null
)
