/*
 * Shows a list of User records as rows of R.layout.p_item_mine_child, each with an avatar, the
 * roleName, and album and parent counts, and reports row taps through the optional
 * itemClickListener. onCreateViewHolder inflates a row, ViewHolder looks up its four views once,
 * and onBindViewHolder fills them from itemList by position. itemList is used as given, so its
 * size fixes getItemCount.
 */
package com.welverio.smartcampus.parent.mine

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.welverio.smartcampus.R
import com.welverio.smartcampus.apps.attendance.layoutInflater
import com.welverio.smartcampus.common.childAvatar
import com.welverio.smartcampus.common.data.User

class PMineChildAdapter(
    val context: Context,
    val itemList: List<User>,
    private val itemClickListener:((position: Int, user: User)->Unit)?
) : RecyclerView.Adapter<PMineChildAdapter.ViewHolder>(){

    /**
     * Created on first use from context, so every row is inflated with the same inflater.
     */
    val layoutInflater by lazy { context.layoutInflater }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(layoutInflater.inflate(R.layout.p_item_mine_child, parent, false))
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val item = itemList[position]
        viewHolder.avatarIV.childAvatar(url = item.imgUrl)
        viewHolder.nameTv.text = item.roleName
        // A null albumNum or parentNum is shown as "0" rather than the text "null".
        viewHolder.albumCountTv.text = "${item.albumNum ?: 0}"
        viewHolder.familyCountTv.text = "${item.parentNum ?: 0}"
        viewHolder.itemView.setOnClickListener {
            // With no listener the tap does nothing; otherwise it gets this row's position and
            // User.
            itemClickListener?.invoke(position, item)
        }
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val avatarIV = itemView.findViewById<ImageView>(R.id.child_avatar)
        val nameTv = itemView.findViewById<TextView>(R.id.child_name)
        val albumCountTv = itemView.findViewById<TextView>(R.id.album_count)
        val familyCountTv = itemView.findViewById<TextView>(R.id.family_count)
    }
}
