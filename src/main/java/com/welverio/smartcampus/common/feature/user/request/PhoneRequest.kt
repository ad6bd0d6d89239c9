/*
 * Wraps one phone number string as an immutable value object.
 */
package com.welverio.smartcampus.common.feature.user.request

data class PhoneRequest(
    val phone: String
)
