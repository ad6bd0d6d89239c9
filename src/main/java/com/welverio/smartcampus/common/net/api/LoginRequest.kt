/*
 * Login payload; only account has a default, so machineid, pwd and sid must be passed.
 */
package com.welverio.smartcampus.common.net.api

data class LoginRequest(
    var account: String? = null,
    var machineid: String?,
    var pwd:String?,
    var sid: String?
)
