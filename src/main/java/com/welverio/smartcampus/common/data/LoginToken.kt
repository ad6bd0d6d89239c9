/*
 * Holds a single optional token string that defaults to null when omitted.
 */
package com.welverio.smartcampus.common.data

data class LoginToken(val token: String? = null)
