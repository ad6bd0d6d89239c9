/*
 * Click handler for a dynamic's delete control. It opens a BottomMenuDialog with a confirmation
 * prompt and one confirm item coloured red_33. The click is passed to DeleteConfirmAction, which
 * reads itemView, adapter and item back from this listener to send the request.
 */
package com.welverio.smartcampus.apps.dynamic

import android.view.View
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.data.DynamicRequest
import com.welverio.smartcampus.common.ui.dialog.BottomMenuDialog
import com.welverio.smartcampus.common.ui.dialog.BottomMenuItem

internal class DeleteMenuClickListener(
    val itemView: View,
    val adapter: DynamicListAdapter,
    val item: DynamicRequest.Dynamic,
    val position: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Nothing is deleted here; only picking the menu item starts the request.
        BottomMenuDialog(
            itemView.context, "确认删除?",
            items = arrayOf(
                BottomMenuItem("确定", itemView.resources.getColor(R.color.red_33))
            ),
            clickBlock = DeleteConfirmAction(this)
        ).show()
    }

}
