/*
 * Holds a phone, a password and an optional headUrl, which defaults to null.
 */
package com.welverio.smartcampus.common.data

data class RegisterRequest(
    val phone: String,
    val password: String,
    val headUrl: String? = null
)
