/*
 * Pairs a phone number with a verification code as one immutable value.
 */
package com.welverio.smartcampus.common.feature.user.request

data class VerifyRequest(
    val phone: String,
    val verifyCode: String
)
