/*
 * Bundles a phone number, a password and a verification code into one immutable value.
 */
package com.welverio.smartcampus.common.feature.user.request

data class ChangePasswordRequest(
    val phone: String,
    val password: String,
    val verifyCode: String
)
