package com.welverio.smartcampus.common.base.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Keeps a gap of [offsetDp] above every row of a vertical list except the first.
 */
class OffsetDecoration(private val offsetDp: Int = 8) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.top = (offsetDp * view.resources.displayMetrics.density).toInt()
        }
    }
}
