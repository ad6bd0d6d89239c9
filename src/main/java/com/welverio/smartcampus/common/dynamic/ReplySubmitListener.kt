package com.welverio.smartcampus.common.dynamic

import android.view.View
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.data.DynamicRequest
import com.welverio.smartcampus.common.data.User
import com.welverio.smartcampus.common.event.LiveDataBus
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.request.ReplyInfoReq

class ReplySubmitListener(
    private val commentVo: DynamicRequest.CommentData,
    private val outer: ReplyClickListener,
    private val view: View
) : (String) -> Unit {
    override fun invoke(it: String) {
        // roleId is sent only when the key_switch value is a User; any other value, or none, sends
        // null.
        val value = LiveDataBus.get<Any>("key_switch").value
        val roleId = if (value is User) {
            value.roleId
        } else {
            null
        }
        // The reply text is the argument; it is addressed to this comment's author and id. On
        // success the dynamic list reloads.
        GlobalApiHolder.newApi.publishCommentAndReply(
            ReplyInfoReq(
                it,
                outer.dynamic.did,
                commentVo.userId,
                commentVo.userName,
                roleId,
                commentVo.id,
                commentVo.userType
            )
        )
            .compose(outer.outer.outer.outer.applyLife())
            .subscribe(
                SimpleSubscriber(
                    outer.anchorView.context,
                    { outer.outer.startLoad() },
                    {
                        outer.outer.outer.outer.showToast(it.message)
                    })
            )
    }
}
