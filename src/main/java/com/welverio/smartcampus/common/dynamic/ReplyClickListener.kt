/*
 * Handles a tap that comments on a dynamic post. It opens the fragment's reply input with a prompt
 * and installs a send handler that publishes the entered text as a comment on this item. On
 * success the adapter reloads its list; on failure the error message is shown as a toast.
 */
package com.welverio.smartcampus.common.dynamic

import android.view.View
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.data.DynamicRequest
import com.welverio.smartcampus.common.data.User
import com.welverio.smartcampus.common.event.LiveDataBus
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.request.ReplyInfoReq

internal class ReplyClickListener(
    private val rvAdapter: DynamicRvAdapter,
    private val item: DynamicRequest.Dynamic,
) : View.OnClickListener {
    override fun onClick(v: View) {
        rvAdapter.fragment.showReplay(v, "想说点什么")
        // Reassigning onSend replaces any earlier handler, so a send goes only to the item tapped
        // last. The role id is used only when the "key_switch" bus value is a User; otherwise it
        // is null.
        rvAdapter.fragment.replayFragment.onSend = { content ->
            GlobalApiHolder.newApi
                .publishCommentAndReply(
                    ReplyInfoReq(
                        content,
                        item.did,
                        null,
                        item.tname,
                        LiveDataBus.get<Any>("key_switch").run { if (value is User) (value as User).roleId else null },
                        -1L,
                        LoginUser.getCurrentIdentity() - 1
                    )
                )
                .compose(rvAdapter.fragment.applyLife())
                .subscribe(
                    SimpleSubscriber(
                        rvAdapter.fragment.context,
                        { rvAdapter.startLoad() },
                        { rvAdapter.fragment.showToast(it.message) }
                    )
                )
        }
    }
}
