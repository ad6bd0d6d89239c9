/*
 * Holds account and phoneCode, both required, unlike the optional account in LoginWithCodeRequest.
 */
package com.welverio.smartcampus.common.data

data class PhoneCodeRequest(val account: String, val phoneCode: String)
