package com.welverio.smartcampus.common.utils

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import java.util.Collections

/**
 * 图片网格长按拖动排序
 *
 * A long press picks an item up and it can then be dropped on any other cell. The adapter must be
 * a BaseQuickAdapter; its data list is reordered in place, so a list that was handed to the
 * adapter (setNewData) follows the new order. The "add" tile (data item ADD_FLAG) can neither be
 * dragged nor be dropped on, so it stays last.
 */
class ItemDragHelperCallback : ItemTouchHelper.Callback() {

    private var onStartDrag: (() -> Unit)? = null

    /**
     * Called each time a drag starts. Passing null removes the listener.
     */
    fun setOnStartDrag(onStartDrag: (() -> Unit)?) {
        this.onStartDrag = onStartDrag
    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        if (isFixed(recyclerView, viewHolder.adapterPosition)) return makeMovementFlags(0, 0)
        val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN or
                ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
        return makeMovementFlags(dragFlags, 0)
    }

    override fun canDropOver(
        recyclerView: RecyclerView,
        current: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        return !isFixed(recyclerView, target.adapterPosition)
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        val adapter = recyclerView.adapter as? BaseQuickAdapter<*, *> ?: return false
        val from = viewHolder.adapterPosition - adapter.headerLayoutCount
        val to = target.adapterPosition - adapter.headerLayoutCount
        val data = adapter.data
        if (from !in data.indices || to !in data.indices) return false
        // Moving one step at a time keeps every other item in its relative order.
        if (from < to) {
            for (i in from until to) Collections.swap(data, i, i + 1)
        } else {
            for (i in from downTo to + 1) Collections.swap(data, i, i - 1)
        }
        adapter.notifyItemMoved(viewHolder.adapterPosition, target.adapterPosition)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // Swiping is not enabled.
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
            // The dragged item is lifted slightly so it reads as picked up.
            viewHolder.itemView.scaleX = DRAG_SCALE
            viewHolder.itemView.scaleY = DRAG_SCALE
            viewHolder.itemView.alpha = DRAG_ALPHA
            onStartDrag?.invoke()
        }
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        viewHolder.itemView.scaleX = 1f
        viewHolder.itemView.scaleY = 1f
        viewHolder.itemView.alpha = 1f
    }

    override fun isLongPressDragEnabled() = true

    override fun isItemViewSwipeEnabled() = false

    private fun isFixed(recyclerView: RecyclerView, adapterPosition: Int): Boolean {
        val adapter = recyclerView.adapter as? BaseQuickAdapter<*, *> ?: return true
        val index = adapterPosition - adapter.headerLayoutCount
        val data = adapter.data
        // Headers, footers and stale positions never move.
        if (index !in data.indices) return true
        return data[index] == ADD_FLAG
    }

    companion object {
        const val ADD_FLAG = "add"
        private const val DRAG_SCALE = 1.05f
        private const val DRAG_ALPHA = 0.8f
    }
}
