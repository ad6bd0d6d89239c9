/*
 * Handles a tap on a moment's comment button. It opens the reply input with a hint, then installs
 * a send callback that posts the typed text as a comment on this moment. On success the adapter
 * reloads its data; on failure the fragment shows the error message as a toast.
 */
package com.welverio.smartcampus.apps.dynamic

import android.view.View
import com.welverio.smartcampus.common.data.DynamicRequest
import com.welverio.smartcampus.common.data.User
import com.welverio.smartcampus.common.event.LiveDataBus
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.request.ReplyInfoReq
import com.welverio.smartcampus.common.base.SimpleSubscriber

class ReplyClickListener(
    private val adapter: DynamicListAdapter,
    private val item: DynamicRequest.Dynamic
) : View.OnClickListener {

    override fun onClick(view: View) {
        // The fixed string here is the hint shown in the reply input.
        adapter.factory.fragment.showReplay(view, "想说点什么")
        // Assigning onSend replaces any handler from an earlier tap, so a send always targets the
        // moment tapped last.
        adapter.factory.fragment.replayFragment.onSend = {
            // Role id of the currently selected user, if any
            val identify = (LiveDataBus.get<Any>("key_switch").value as? User)?.roleId
            GlobalApiHolder.newApi.publishCommentAndReply(
                ReplyInfoReq(
                    it, item.did, null, item.tname,
                    identify, -1L,
                    LoginUser.getCurrentIdentity() - 1
                )
            )
                .compose(adapter.factory.fragment.applyLife())
                .subscribe(
                    SimpleSubscriber(
                        adapter.factory.fragment.context,
                        onNext = {
                            adapter.startLoad()
                        }, onError = {
                            adapter.factory.fragment.showToast(it.message)
                        })
                )
        }

    }
}
