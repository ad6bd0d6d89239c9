/*
 * Holds one comment: its text, floor number, the writer's id, name, type and head image, and the
 * id, name and type of the user it replies to.
 */
package com.welverio.smartcampus.common.net.api.response

import com.welverio.smartcampus.common.extensions.empty

class CommentInfoVo{

    var commentBody: String?=String.empty()
    var floor: Int? = 0
    var replyUserId: Int? =0
    var replyUserName: String?=String.empty()
    var userId: Long? = 0
    var userName: String?=String.empty()
    var userType: Int? = null
    var replyUserType: Int? = null
    var headimg: String? = null
}
