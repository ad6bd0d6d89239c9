/*
 * Carries the token string that Gson reads from a login response.
 */
package com.welverio.smartcampus.common.net.api.response

data class LoginResponse(
    var token: String? = null
)
