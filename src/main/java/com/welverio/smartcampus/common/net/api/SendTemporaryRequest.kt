/*
 * Request for a temporary grant tied to a student, where only relation may be null.
 */
package com.welverio.smartcampus.common.net.api

data class SendTemporaryRequest(
    var studentUid: Int,
    var expiredTime: String,
    var phone: String,
    var relation: String?,
    var uid: Int
)
