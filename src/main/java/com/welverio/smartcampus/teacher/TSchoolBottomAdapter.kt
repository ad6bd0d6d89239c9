/*
 * Binds a list of SchoolInfo to a RecyclerView, showing each school's name and a marker on the row
 * at selectedIndex only. A row click passes its position and item to the optional callback. The
 * adapter never changes selectedIndex itself, so the caller must set it to move the marker.
 */
package com.welverio.smartcampus.teacher

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.welverio.smartcampus.R
import com.welverio.smartcampus.apps.attendance.layoutInflater
import com.welverio.smartcampus.common.data.SchoolInfo
import com.welverio.smartcampus.common.gone
import com.welverio.smartcampus.common.visible

class TSchoolBottomAdapter(
    val context:Context,
    val itemList: List<SchoolInfo>,
    private val itemClickListener:((position:Int, item:SchoolInfo)->Unit)?
):RecyclerView.Adapter<TSchoolBottomAdapter.ViewHolder>() {

    val layoutInflater by lazy { context.layoutInflater }

    /**
     * Negative values are ignored. Otherwise both the old and the new row are redrawn. For
     * example, going from 0 to 2 refreshes rows 0 and 2 so the marker moves.
     */
    var selectedIndex = 0
        set(value) {
            if (value >= 0) {
                notifyItemChanged(field)
                field = value
                notifyItemChanged(field)
            }
        }

    class ViewHolder(itemView: View):BaseViewHolder(itemView) {
        val schoolTv:TextView = itemView.findViewById(R.id.schoolTv)
        val selectedIv:View = itemView.findViewById(R.id.selectedIv)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate = layoutInflater.inflate(R.layout.t_item_school_list,parent,false)
        return ViewHolder(inflate)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val element = itemList[position]

        viewHolder.schoolTv.text = element.schoolName

        // Rows are recycled, so the marker must be hidden explicitly on every row that is not
        // selected.
        if (selectedIndex==position){
            viewHolder.selectedIv.visible()
        }else{
            viewHolder.selectedIv.gone()
        }

        // The listener is set again on every bind, and it keeps the position as it was at bind
        // time.
        viewHolder.itemView.setOnClickListener {
            itemClickListener?.invoke(position,element)
        }
    }

    override fun getItemCount(): Int {
        return itemList.size
    }
}
