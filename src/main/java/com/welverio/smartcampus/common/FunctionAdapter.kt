package com.welverio.smartcampus.common

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.welverio.smartcampus.R
import com.welverio.smartcampus.apps.attendance.layoutInflater

/**
 * 班级页功能宫格
 *
 * Positions are the indexes of itemList, also for hidden items, so callers can refresh an item by
 * its index after changing its unRead or showing.
 */
class FunctionAdapter(
    val context: Context,
    var itemList: List<FunctionAdapter.Item>,
    private val itemClickListener: ((position: Int, item: FunctionAdapter.Item) -> Unit)?
) : RecyclerView.Adapter<FunctionAdapter.ViewHolder>() {

    val layoutInflater by lazy { context.layoutInflater }

    class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val iconIv: ImageView = itemView.findViewById(R.id.iconIv)
        val textTv: TextView = itemView.findViewById(R.id.textTv)
        val unReadTv: TextView = itemView.findViewById(R.id.unReadTv)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(layoutInflater.inflate(R.layout.c_item_class_function, parent, false))
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val element = itemList[position]
        // A hidden item keeps its cell in the grid but shows nothing and takes no taps.
        viewHolder.itemView.visibility = if (element.showing) View.VISIBLE else View.INVISIBLE
        viewHolder.textTv.text = element.name
        viewHolder.iconIv.setImageResource(element.iconId)
        if (element.unRead < 0) {
            // A negative count only flags news: a dot without a number.
            viewHolder.unReadTv.text = ""
            viewHolder.unReadTv.visible()
        } else {
            viewHolder.unReadTv.redNumber(element.unRead)
        }
        viewHolder.itemView.setOnClickListener {
            if (element.showing) itemClickListener?.invoke(position, element)
        }
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    /**
     * name is the label and iconId a drawable resource. clazz is the screen opened for the item;
     * type, when set, asks for the H5 page of that type instead.
     * unRead is the badge: 0 hides it, a positive count shows the number and a negative value
     * shows a dot only. An item with showing false stays in the grid as an empty cell.
     */
    class Item(
        val name: String,
        val iconId: Int,
        val clazz: Class<*>,
        val type: Int? = null
    ) {
        var unRead: Int = 0
        var showing: Boolean = true
    }
}
