/*
 * Requests an invite link by csid and type; InviteLink holds the returned content, title and url.
 */
package com.welverio.smartcampus.common.data

data class InviteLinkRequest(val csid: Long, val type: Int) {

    data class InviteLink(
        val content: String,
        val title: String,
        val url: String
    )

}
