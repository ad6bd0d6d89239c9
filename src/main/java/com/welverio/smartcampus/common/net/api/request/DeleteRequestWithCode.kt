/*
 * Carries phone, verifyCode and reason, all required, non-null and read-only.
 */
package com.welverio.smartcampus.common.net.api.request

data class DeleteRequestWithCode(
    val phone: String,
    val verifyCode: String,
    val reason: String
)
