package com.welverio.smartcampus.common.dynamic

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.data.DynamicRequest
import com.welverio.smartcampus.common.data.User
import com.welverio.smartcampus.common.event.LiveDataBus
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.request.ReplyInfoReq

/**
 * Opens the reply box for one comment in a dynamic's comment list and posts the reply under that
 * comment.
 */
internal class ReplyItemClickListener(
    val anchorView: View,
    val rvAdapter: DynamicRvAdapter,
    val item: DynamicRequest.Dynamic,
) : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        // Position indexes this dynamic's commentData. When commentData is null, nothing is shown
        // or sent.
        val data = item.commentData?.get(position)
        data?.let {
            rvAdapter.fragment.showReplay(view, "回复:${it.userName}")
            // The send handler captures this comment's id as the reply target. Role id is taken
            // from "key_switch" only when it holds a User, otherwise null. On success the list
            // reloads; on failure the message is toasted.
            rvAdapter.fragment.replayFragment.onSend = { content ->
                GlobalApiHolder.newApi
                    .publishCommentAndReply(
                        ReplyInfoReq(
                            content,
                            item.did,
                            it.id,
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
}
