/*
 * Login result holding an optional token, null by default, and a required newUser integer.
 */
package com.welverio.smartcampus.common.data

data class LoginCodeToken(val token: String? = null, val newUser: Int)
