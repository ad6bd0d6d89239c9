/*
 * Wraps a single content string as an immutable value object.
 */
package com.welverio.smartcampus.common.feature.user.request

data class FeedbackRequest(
    val content: String
)
