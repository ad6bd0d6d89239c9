/*
 * Extensions on BaseQuickAdapter that edit its data list and send the matching item-level
 * notifications instead of a full refresh.
 */
@file:JvmName("BaseQuickAdapterKt")

package com.welverio.smartcampus.common.base.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * Only the first element equal to item is removed; if there is no match, nothing changes.
 */
fun <T, K : BaseViewHolder> BaseQuickAdapter<T, K>.removeItem(item: T) {
    for (i in 0 until this.data.size) {
        if (this.data[i] == item) {
            this.data.removeAt(i)
            notifyItemRemoved(i)
            return
        }
    }
}

fun <T, K : BaseViewHolder> BaseQuickAdapter<T, K>.removeAll(index: Int, items: List<T>) {
    // The range notification assumes the items sat together at index, once each.
    this.data.removeAll(items)
    notifyItemRangeRemoved(index, items.size)
}

fun <T, K : BaseViewHolder> BaseQuickAdapter<T, K>.addAll(index: Int, items: List<T>) {
    this.data.addAll(index, items)
    notifyItemRangeInserted(index, items.size)
}

fun <T, K : BaseViewHolder> BaseQuickAdapter<T, K>.addItem(item: T) {
    this.data.add(item)
    // The item is appended, so its position is the new size minus one.
    notifyItemInserted(this.data.size - 1)
}
