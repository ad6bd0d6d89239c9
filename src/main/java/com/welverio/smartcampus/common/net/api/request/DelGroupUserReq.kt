/*
 * Holds members, owner and tid for removing group users, all optional.
 */
package com.welverio.smartcampus.common.net.api.request

import java.util.ArrayList

data class DelGroupUserReq (
    var members: ArrayList<String>? = null,
    var owner: String? = null,
    var tid: String? = null)
