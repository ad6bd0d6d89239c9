/*
 * Wraps one URL string as an immutable value object.
 */
package com.welverio.smartcampus.common.feature.user.request

data class PictureRequest(
    val url: String
)
