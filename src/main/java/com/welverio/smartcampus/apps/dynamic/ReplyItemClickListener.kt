/*
 * Handles a tap on one row of a moment's comment list. It reads the tapped comment, opens the
 * reply input with a hint naming that comment's author, and installs a send callback. The callback
 * posts the typed text as a reply carrying the moment's did plus the comment's userId, userName,
 * id and userType. On success the adapter reloads; on failure the fragment shows the message as a
 * toast.
 */
package com.welverio.smartcampus.apps.dynamic

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.data.DynamicRequest
import com.welverio.smartcampus.common.data.User
import com.welverio.smartcampus.common.event.LiveDataBus
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.request.ReplyInfoReq

class ReplyItemClickListener(
    private val runView: View,
    private val adapter: DynamicListAdapter,
    private val item: DynamicRequest.Dynamic,
    private val position: Int
) : BaseQuickAdapter.OnItemClickListener {

    /**
     * i indexes item.commentData, not the outer moment list; if commentData is null or its element
     * at i is null, the tap is ignored.
     */
    override fun onItemClick(quickAdapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View,i: Int) {
        item.commentData?.get(i)?.let { commentVo ->
            adapter.factory.fragment.showReplay(view, "回复:" + commentVo.userName)
            // Setting onSend replaces any handler from an earlier tap, so the reply goes to the
            // comment tapped last; the subscriber takes its context from runView.
            adapter.factory.fragment.replayFragment.onSend = {
                // Role id of the currently selected user, if any
                val identify = (LiveDataBus.get<Any>("key_switch").value as? User)?.roleId
                GlobalApiHolder.newApi.publishCommentAndReply(
                    ReplyInfoReq(
                        it,
                        item.did,
                        commentVo.userId,
                        commentVo.userName,
                        identify,
                        commentVo.id,
                        commentVo.userType
                    )
                )
                    .compose(adapter.factory.fragment.applyLife())
                    .subscribe(SimpleSubscriber(runView.context, onNext = {
                        adapter.startLoad()
                    }, onError = {
                        adapter.factory.fragment.showToast(it.message)
                    }))
            }
        }
    }
}
