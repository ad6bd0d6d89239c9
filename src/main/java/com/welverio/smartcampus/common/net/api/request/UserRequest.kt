/*
 * Groups four nullable string request fields, each null unless set.
 */
package com.welverio.smartcampus.common.net.api.request

data class UserRequest(
    var account: String? = null,
    var machineid: String? = null,
    var pwd: String? = null,
    var sid: String? = null
)
