/*
 * Serves as the callback that receives typed text and publishes it as a reply to one comment. The
 * reply target's user id, name, comment id and user type come from the CommentData, and the post
 * id comes from the outer listener's item. The sender's role comes from the value currently held
 * on the key_switch LiveDataBus channel. On success the adapter reloads, and on failure the
 * fragment toasts the error.
 */
package com.welverio.smartcampus.common.dynamic

import android.view.View
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.data.DynamicRequest
import com.welverio.smartcampus.common.data.User
import com.welverio.smartcampus.common.event.LiveDataBus
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.request.ReplyInfoReq

internal class ReplySubmitListener(
    private val commentVo: DynamicRequest.CommentData,
    private val outer: ReplyItemClickListener,
    private val view: View
) : (String) -> Unit {
    override fun invoke(it: String) {
        val value = LiveDataBus.get<Any>("key_switch").value
        // roleId is sent as null when key_switch holds no value or holds something other than a
        // User.
        val roleId = if (value is User) {
            value.roleId
        } else {
            null
        }
        // The argument order must match ReplyInfoReq's constructor, since the values are passed by
        // position.
        GlobalApiHolder.newApi.publishCommentAndReply(
            ReplyInfoReq(
                it,
                outer.item.did,
                commentVo.userId,
                commentVo.userName,
                roleId,
                commentVo.id,
                commentVo.userType
            )
        )
            .compose(outer.rvAdapter.fragment.applyLife())
            .subscribe(
                SimpleSubscriber(
                    outer.anchorView.context,
                    { outer.rvAdapter.startLoad() },
                    {
                        outer.rvAdapter.fragment.showToast(it.message)
                    })
            )
    }
}
