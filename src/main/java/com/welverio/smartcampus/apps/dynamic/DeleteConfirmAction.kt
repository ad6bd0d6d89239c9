/*
 * Runs when the confirm item of the delete menu is picked. It sends deleteClassNews for the
 * dynamic's did through the fragment's applyLife transformer. Success goes to DeleteSuccessHandler
 * and failure to DeleteErrorHandler, and both reach the adapter back through this object's menu.
 */
package com.welverio.smartcampus.apps.dynamic

import android.view.View
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import kotlin.jvm.internal.Lambda

internal class DeleteConfirmAction(val menu: DeleteMenuClickListener) :
    Lambda<Unit>(2), (View, Int) -> Unit {
    /**
     * Both view and index are ignored, because the menu built by DeleteMenuClickListener holds
     * only one item, so any pick deletes.
     */
    override fun invoke(view: View, index: Int) {
        GlobalApiHolder.newApi.deleteClassNews(menu.item.did)
            .compose(menu.adapter.fragment.applyLife())
            .subscribe(
                SimpleSubscriber(
                    menu.itemView.context,
                    DeleteSuccessHandler(this),
                    DeleteErrorHandler(this)
                )
            )
    }

}
