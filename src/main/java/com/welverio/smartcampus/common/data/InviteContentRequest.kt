/*
 * Invite content query whose fields are all optional, with type and sid defaulting to zero.
 */
package com.welverio.smartcampus.common.data

data class InviteContentRequest(
    val csid: String? = null,
    val phone: String? = null,
    val type: Int? = 0,
    val sid: Int? = 0
)
