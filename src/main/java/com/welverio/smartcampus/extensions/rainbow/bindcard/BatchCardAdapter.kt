/*
 * Flattens a list of groups into one RecyclerView list, where each group is a header row followed
 * by its user rows. setData rebuilds the header positions in groupIndex, which getItemViewType and
 * indexPosition both read, so it must run whenever the groups change.
 */
package com.welverio.smartcampus.extensions.rainbow.bindcard

import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.welverio.smartcampus.common.feature.rainbow.response.GroupUserList
import com.welverio.smartcampus.common.view.MultiHolder
import com.welverio.smartcampus.extensions.R
import unnamed.inflate

class BatchCardAdapter : RecyclerView.Adapter<MultiHolder>() {

	companion object {
		const val TYPE_GROUP = 11

		const val TYPE_USER = 12
	}

	private val groupIndex = arrayListOf<Int>()

	private var mData = listOf<GroupUserList>()

	fun setData(data: List<GroupUserList>) {
		mData = data
		groupIndex.clear()
		// groupIndex[i] is the position of group i's header. For example, counts 2 and 3 give [0,
		// 3, 7], and the last entry is one past the end.
		groupIndex.add(0)

		// Each group header starts after the previous header and its users
		data.forEachIndexed { index, groupUserList ->
			groupIndex.add(groupIndex[index] + groupUserList.count + 1)
		}
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MultiHolder {
		return MultiHolder(
			parent.inflate(
				if (viewType == TYPE_GROUP) R.layout.item_batch_group else R.layout.item_batch_user
			), viewType
		)
	}

	override fun getItemCount(): Int {
		return mData.sumBy { it.count + 1 }
	}

	override fun getItemViewType(position: Int): Int {
		return if (groupIndex.contains(position)) {
			TYPE_GROUP
		} else {
			TYPE_USER
		}
	}

	override fun onBindViewHolder(holder: MultiHolder, position: Int) {
		when (holder.type) {
			TYPE_GROUP -> {
				val group = findGroup(position)
				holder.itemView.findViewById<ImageView>(R.id.collapseIv).setOnClickListener {

				}
				holder.itemView.findViewById<CheckBox>(R.id.parentSelectRb).isChecked = group.checked
				holder.itemView.findViewById<CheckBox>(R.id.parentSelectRb).setOnCheckedChangeListener { buttonView, isChecked ->
					group.users
				}
			}
		}
	}

	private fun findGroup(position: Int): GroupUserList {
		return mData[indexPosition(position).first]
	}


	// Returns the group index for a position and the offset within that group
	private fun indexPosition(position: Int): Pair<Int, Int> {
		// Scans the headers from the last one, so the first header at or before the position is
		// its group. With [0, 3, 7], position 5 gives (1, 1), the second user of group 1.
		groupIndex.withIndex().reversed().forEach { (index, i) ->
			if (i <= position) {
				return Pair(index, position - i - 1)
			}
		}
		// Reached when the position is negative or when setData has not run.
		return Pair(-1, -1)
	}
}
