/*
 * Shows checked items in a bottom list and keeps them in step with a paired BatchContentAdapter.
 * bindAdapter must run before any row binds, because convert reads the lateinit reference. The
 * removal callback drops a row here and asks the paired adapter to refresh it.
 */
package com.welverio.smartcampus.extensions.rainbow.bindcard

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welverio.smartcampus.common.base.adapter.removeItem
import com.welverio.smartcampus.extensions.R

class BatchBottomAdapter :
	BaseQuickAdapter<BatchContentAdapter.CheckedItem, BaseViewHolder>(R.layout.item_batch_user) {

	private lateinit var mRelationAdapter: BatchContentAdapter
	fun bindAdapter(adapter: BatchContentAdapter) {
		mRelationAdapter = adapter
	}

	override fun convert(helper: BaseViewHolder, checkItem: BatchContentAdapter.CheckedItem) {
		BatchContentAdapter.setupChild(mRelationAdapter, helper, checkItem) {
			checkItem.also {
				this@BatchBottomAdapter.removeItem(it)
				mRelationAdapter.notifyItemChanged(it)
			}
		}
	}

	fun notifyItemChanged(checkItem: BatchContentAdapter.CheckedItem) {
		checkItem.also {
			// Compares every row with the item, so each row equal to it is redrawn, duplicates
			// included.
			data.forEachIndexed { index, checkedItem ->
				if (checkedItem == it) {
					notifyItemChanged(index)
				}
			}
		}
	}
}
