/*
 * Lists classes with their counts in item_read_class rows, with an optional teacher group placed
 * first as an extra row. setData replaces the whole list and redraws every row. A click on any row
 * passes the view and its ClassCount to the listener from setItemClickListener, if one is set.
 */
package com.welverio.smartcampus.extensions.rainbow.bindcard

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welverio.smartcampus.common.feature.rainbow.response.ClassCount
import com.welverio.smartcampus.common.feature.rainbow.response.GroupCount
import com.welverio.smartcampus.common.view.Holder
import com.welverio.smartcampus.extensions.R
import kotlinx.android.synthetic.main.item_read_class.view.*
import unnamed.inflate

class GroupCardAdapter : RecyclerView.Adapter<Holder>() {

    private var mData = listOf<ClassCount>()
    private var mItemClickListener: ((View, ClassCount) -> Unit)? = null

    fun setItemClickListener(listener: (View, ClassCount) -> Unit) {
        mItemClickListener = listener
    }

    /**
     * Either argument may be null, and both null give an empty list. A teacher group plus three
     * classes gives four rows, with the teacher row at position 0.
     */
    fun setData(teacherGroup: GroupCount?, classCount: List<ClassCount>?) {
        val data = ArrayList<ClassCount>()
        classCount?.let {
            data.addAll(it)
        }
        // The teacher group is shown first, marked with id -1
        teacherGroup?.let {
            data.add(
                0,
                ClassCount(
                    -1L,
                    teacherGroup.groupName,
                    teacherGroup.teacherCount
                )
            )
        }
        mData = data
        // The list is replaced wholesale, so every row is rebound.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(parent.inflate(R.layout.item_read_class))

    override fun getItemCount(): Int = mData.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.itemView.apply {
            val data = mData[position]
            // A class named "A" with a count of 30 shows as "A (30)".
            readClassTv.text = "${data.className} (${data.studentCount})"
            // The listener is read at click time, so one set after binding still applies. With no
            // listener set, a click does nothing.
            setOnClickListener { v -> mItemClickListener?.invoke(v, data) }
        }
    }

}
