package com.welverio.smartcampus.common.data

/**
 * The generated toString() prints password and verifyCode in plain text.
 */
data class ChangePwdRequest(
        val phone: String,
        val password: String,
        val verifyCode: String
)
