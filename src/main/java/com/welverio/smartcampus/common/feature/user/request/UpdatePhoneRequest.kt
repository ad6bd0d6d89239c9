/*
 * Bundles an account, a phone number and a verification code as one value.
 */
package com.welverio.smartcampus.common.feature.user.request

data class UpdatePhoneRequest(
    val account: String,
    val phone: String,
    val verifyCode: String
)
