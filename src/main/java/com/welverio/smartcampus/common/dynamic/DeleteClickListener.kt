/*
 * Confirms deleting a post through a bottom menu with one red confirm item. On selection it calls
 * deleteClassNews with the post's did, bound to the fragment's lifecycle by applyLife. It then
 * reloads the adapter's list on success or toasts the error message on failure.
 */
package com.welverio.smartcampus.common.dynamic

import android.view.View
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.data.DynamicRequest
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.ui.dialog.BottomMenuDialog
import com.welverio.smartcampus.common.ui.dialog.BottomMenuItem

class DeleteClickListener(
    private val anchorView: View,
    private val outer: DynamicRvAdapter,
    private val dynamic: DynamicRequest.Dynamic
) : View.OnClickListener {

    override fun onClick(view: View) {
        val items = arrayOf(
            BottomMenuItem(
                "确定",
                anchorView.resources.getColor(R.color.red_33)
            )
        )
        // Both callback arguments are ignored, so picking the single item is enough to send the
        // delete.
        val dialog = BottomMenuDialog(
            anchorView.context,
            "确认删除?",
            items
        ) { _, _ ->
            GlobalApiHolder.newApi.deleteClassNews(dynamic.did)
                .compose(outer.fragment.applyLife())
                .subscribe(SimpleSubscriber(anchorView.context, { outer.startLoad() }, {
                    outer.fragment.showToast(it.message)
                }))
        }
        // No request is made until the menu item is selected.
        dialog.show()
    }
}
