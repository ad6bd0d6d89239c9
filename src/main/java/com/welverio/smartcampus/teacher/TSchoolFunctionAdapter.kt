/*
 * Shows function entries in a RecyclerView, each built from a text resource and an icon resource,
 * and passes row clicks to an optional callback. itemList can be replaced, but this adapter does
 * not refresh the view when that happens, so the caller has to notify it.
 */
package com.welverio.smartcampus.teacher

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.welverio.smartcampus.R
import com.welverio.smartcampus.apps.attendance.layoutInflater

class TSchoolFunctionAdapter(
    val context:Context,
    var itemList: List<TSchoolFunctionAdapter.Item>,
    private val itemClickListener:((position:Int, item:TSchoolFunctionAdapter.Item)->Unit)?
):RecyclerView.Adapter<TSchoolFunctionAdapter.ViewHolder>() {

    val layoutInflater by lazy { context.layoutInflater }


    class ViewHolder(itemView: View):BaseViewHolder(itemView) {
        val textTv:TextView = itemView.findViewById(R.id.textTv)
        val iconIv:ImageView = itemView.findViewById(R.id.iconIv)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate = layoutInflater.inflate(R.layout.t_item_school_function,parent,false)
        return ViewHolder(inflate)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val element = itemList[position]

        // textId goes to setText(Int), so it must be a string resource id, and iconId must be a
        // drawable resource id.
        viewHolder.textTv.setText(element.textId)
        viewHolder.iconIv.setImageResource(element.iconId)

        viewHolder.itemView.setOnClickListener {
            itemClickListener?.invoke(position,element)
        }
    }

    override fun getItemCount(): Int {
        return itemList.size
    }
    /**
     * Holds resource ids rather than resolved text or images, so they are looked up at bind time.
     */
    class Item(val textId:Int,
               val iconId:Int)
}
