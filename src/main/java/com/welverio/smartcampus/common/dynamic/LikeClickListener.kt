/*
 * Sends a like request for a post on click and bound to the fragment's lifecycle; it reloads the
 * list on success or toasts the error message.
 */
package com.welverio.smartcampus.common.dynamic

import android.view.View
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.data.DynamicRequest
import com.welverio.smartcampus.common.net.api.GlobalApiHolder

class LikeClickListener(
    private val anchorView: View,
    private val outer: DynamicRvAdapter,
    private val dynamic: DynamicRequest.Dynamic
) : View.OnClickListener {

    override fun onClick(view: View) {
        // The second argument is 1 for any non-zero likeflg and 0 when likeflg is 0.
        GlobalApiHolder.newApi.like(
            dynamic.did,
            if (dynamic.likeflg != 0) 1 else 0
        ).compose(
            outer.fragment.applyLife()
        ).subscribe(SimpleSubscriber(anchorView.context, { outer.startLoad() }, {
            outer.fragment.showToast(it.message)
        }))
    }
}
