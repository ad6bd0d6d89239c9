/*
 * Holds group-creation fields; all eight are nullable yet have no defaults, so each must be
 * passed.
 */
package com.welverio.smartcampus.common.net.api.request

import java.util.ArrayList

data class CreateGroupRequest(
    var announcement: String?,
    var icon: String?,
    var magree: Int?,
    var members: ArrayList<String>?,
    var msg: String?,
    var tname: String?,
    var type: Int?,
    var userIcons: ArrayList<String>?
)
