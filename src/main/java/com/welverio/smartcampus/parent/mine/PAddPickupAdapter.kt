/*
 * Shows a list of family members in a RecyclerView, one row each with an avatar and a relation
 * label. onCreateViewHolder inflates each row, and onBindViewHolder fills that row's ViewHolder
 * from the item at the same position and wires its click to the optional listener.
 */
package com.welverio.smartcampus.parent.mine

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseViewHolder
import com.welverio.smartcampus.R
import com.welverio.smartcampus.apps.attendance.layoutInflater
import com.welverio.smartcampus.common.adultAvatar
import com.welverio.smartcampus.common.data.FamilyRequest

class PAddPickupAdapter(
    val context: Context,
    val itemList: List<FamilyRequest.Family>,
    val myUid: Int,
    private val itemClickListener: ((Int, FamilyRequest.Family) -> Unit)?
) : RecyclerView.Adapter<PAddPickupAdapter.ViewHolder>() {

    /**
     * Built once, on the first row inflation, then reused for every later row.
     */
    val layoutInflater: LayoutInflater by lazy { context.layoutInflater }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = layoutInflater.inflate(R.layout.p_item_add_pickup, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val item = itemList[position]
        viewHolder.avatarImage.adultAvatar(item.faceAccessUrl)
        // The current user's own entry shows a fixed label in place of its relation.
        viewHolder.relationText.text = if (myUid == item.uid) "我自己" else item.relation
        // With a null listener the click does nothing.
        viewHolder.itemView.setOnClickListener { itemClickListener?.invoke(position, item) }
    }

    override fun getItemCount(): Int = itemList.size

    class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val avatarImage = itemView.findViewById<ImageView>(R.id.avatar_image)
        val relationText = itemView.findViewById<TextView>(R.id.relation_text)
    }
}
