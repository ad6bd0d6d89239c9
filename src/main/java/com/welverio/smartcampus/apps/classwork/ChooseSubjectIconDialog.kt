/*
 * Shows a bottom dialog that loads subject icons from the network into a grid and hands the tapped
 * icon to the caller. The fetch starts in onCreate, and both the grid adapter and its click
 * listener are attached only inside the success callback. Until a response arrives only the cancel
 * button works; a failure shows a toast and leaves the grid empty.
 */
package com.welverio.smartcampus.apps.classwork

import android.content.Context
import android.os.Bundle
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.wellarel.code.base.applyAsync
import com.wellarel.code.utils.ToastUtils
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.BaseListAdapter
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.response.SubjectIcon
import com.welverio.smartcampus.common.view.BaseBottomDialog
import unnamed.loadImage

class ChooseSubjectIconDialog(context: Context) : BaseBottomDialog(context) {

    /**
     * Set before showing the dialog; it gets the tapped icon just before dismissal, and while null
     * a tap only closes the dialog.
     */
    var itemClick: ((SubjectIcon) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_choose_subject)

        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { this.dismiss() }
        // The request runs each time onCreate runs, and applyAsync is composed in before
        // subscribing.
        GlobalApiHolder.newApi
            .getSubjectIcons().compose(applyAsync())
            .subscribe(SimpleSubscriber(null, {
                findViewById<GridView>(R.id.gv).adapter =
                    object : BaseListAdapter<SubjectIcon>(
                        R.layout.list_item_subject_icon, it.data
                    ) {
                        override fun cover(
                            position: Int,
                            vh: RecyclerView.ViewHolder,
                            item: SubjectIcon
                        ) {
                            vh.itemView.findViewById<ImageView>(R.id.iv)
                                .loadImage(item.subjectIconPath)
                        }
                    }

                // The position indexes it.data, the same list given to the adapter, so row and
                // icon line up.
                findViewById<GridView>(R.id.gv).setOnItemClickListener { parent, view, position, id ->
                    itemClick?.invoke(it.data!![position])
                    this.dismiss()
                }
            }, {
                ToastUtils.showToast(it.message)
            }))
    }
}
