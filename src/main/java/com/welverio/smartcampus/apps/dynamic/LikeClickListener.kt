/*
 * Like button handler. It sends a like request for the dynamic's did with a flag taken from
 * likeflg. On success it reloads the whole list through startLoad, so the like state comes back
 * from the server instead of being changed locally. On failure it shows the error message as a
 * toast.
 */
package com.welverio.smartcampus.apps.dynamic

import android.view.View
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.data.DynamicRequest
import com.welverio.smartcampus.common.net.api.GlobalApiHolder

internal class LikeClickListener(
    val itemView: View,
    private val adapter: DynamicListAdapter,
    private val item: DynamicRequest.Dynamic,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // likeflg 0 sends 0, and any other value sends 1; for example, likeflg 2 sends 1.
        GlobalApiHolder.newApi.like(item.did, if (item.likeflg == 0) 0 else 1)
            .compose(adapter.fragment.applyLife())
            .subscribe(
                SimpleSubscriber(
                    itemView.context,
                    { adapter.startLoad() }) {
                    adapter.fragment.showToast(it.message)
                }
            )
    }
}
