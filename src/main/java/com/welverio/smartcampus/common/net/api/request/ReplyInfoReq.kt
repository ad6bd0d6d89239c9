/*
 * Reply payload where content defaults to an empty string and only parentId has no default, so
 * every construction must supply it.
 */
package com.welverio.smartcampus.common.net.api.request

import com.welverio.smartcampus.common.extensions.empty

data class ReplyInfoReq(
    var content: String = String.empty(),
    var newsId: Long? = null,
    var replyUserId: Long? = null,
    var replyName: String? = null,
    var csid: Int? = null,
    var parentId: Long,
    var replyUserType: Int? = null
)
