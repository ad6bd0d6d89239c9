/*
 * Lists pickup contacts in a RecyclerView. The entry whose uid equals myUid shows a fixed self
 * label instead of its relation, and only the row at selectedIndex shows the select icon. A row
 * click passes its position and item to the optional listener. The caller moves the selection by
 * setting selectedIndex, whose setter refreshes both the old and the new row.
 */
package com.welverio.smartcampus.parent.mine

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.welverio.smartcampus.R
import com.welverio.smartcampus.apps.attendance.layoutInflater
import com.welverio.smartcampus.common.data.PickupRequest
import com.welverio.smartcampus.common.gone
import com.welverio.smartcampus.common.visible

class PChoosePickupBottomAdapter(
    val context: Context,
    val itemList: List<PickupRequest.PickupInfo>,
    val myUid: Int,
    private val itemClickListener: ((index: Int, item: PickupRequest.PickupInfo) -> Unit)?
) : RecyclerView.Adapter<PChoosePickupBottomAdapter.ViewHolder>() {
    val layoutInflater: LayoutInflater by lazy { context.layoutInflater }
    var selectedIndex: Int = -1
        set(value) {
            // Negative values are ignored, so once set, the selection can move but never clear.
            // The old row is notified before the field changes, so it redraws without its icon.
            if (value >= 0) {
                notifyItemChanged(field)
                field = value
                notifyItemChanged(value)
            }
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = layoutInflater.inflate(R.layout.p_item_choose_pickup, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val item = itemList[position]
        viewHolder.relationText.text = if (myUid == item.uid)
            "我自己" else item.relation
        if (selectedIndex == position)
            viewHolder.selectIcon.visible() else
            viewHolder.selectIcon.gone()
        viewHolder.itemView.setOnClickListener { itemClickListener?.invoke(position, item) }
    }

    override fun getItemCount(): Int = itemList.size

    class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val relationText: TextView = itemView.findViewById(R.id.relation_text)
        val selectIcon: View = itemView.findViewById(R.id.select_icon)
    }
}
