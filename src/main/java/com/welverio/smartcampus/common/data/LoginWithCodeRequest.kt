/*
 * Holds a phoneCode and an optional account, which defaults to null when omitted.
 */
package com.welverio.smartcampus.common.data

data class LoginWithCodeRequest(val account: String? = null, val phoneCode: String)
