/*
 * Reserves room for a divider after each item in getItemOffsets and draws the divider into that
 * room in onDraw. In a vertical list the divider runs along the bottom of each item, in a
 * horizontal one along its right edge. With includeEdge, adapter position 0 also gets room and a
 * divider before it. Both passes use the divider's intrinsic height or width as its thickness.
 * Without a drawable no room is reserved and nothing is drawn.
 */
package com.welverio.smartcampus.common.base.adapter

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A divider between items, drawn with the theme's listDivider unless setDrawable is called.
 * orientation is 0 for horizontal lists and 1 for vertical ones; with includeEdge the divider is
 * also put before the first item.
 */
class DividerItemDecoration(context: Context, orientation: Int) : RecyclerView.ItemDecoration() {

    /**
     * Null when the theme has no listDivider and setDrawable was not called.
     */
    private var mDivider: Drawable?
    private var mOrientation = orientation
    private var includeEdge = false
    private val mBounds = Rect()

    init {
        val a = context.obtainStyledAttributes(intArrayOf(android.R.attr.listDivider))
        mDivider = a.getDrawable(0)
        // The TypedArray must be recycled once it has been read.
        a.recycle()
    }

    fun setIncludeEdge(includeEdge: Boolean) {
        this.includeEdge = includeEdge
    }

    fun setDrawable(drawable: Drawable) {
        mDivider = drawable
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val divider = mDivider ?: return
        if (parent.layoutManager == null) return
        c.save()
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // Decorated bounds include the reserved room. With an intrinsic height of 2 and a
            // decorated bottom of 200, the divider fills 198 to 200.
            parent.getDecoratedBoundsWithMargins(child, mBounds)
            if (mOrientation == VERTICAL) {
                val left = parent.paddingLeft
                val right = parent.width - parent.paddingRight
                // Adding the translation keeps the divider moving with its item during animations.
                val bottom = mBounds.bottom + Math.round(child.translationY)
                divider.setBounds(left, bottom - divider.intrinsicHeight, right, bottom)
                divider.draw(c)
                if (includeEdge && parent.getChildAdapterPosition(child) == 0) {
                    // The decorated top already includes the extra room that getItemOffsets gave
                    // position 0.
                    val top = mBounds.top + Math.round(child.translationY)
                    divider.setBounds(left, top, right, top + divider.intrinsicHeight)
                    divider.draw(c)
                }
            } else {
                val top = parent.paddingTop
                val bottom = parent.height - parent.paddingBottom
                val right = mBounds.right + Math.round(child.translationX)
                divider.setBounds(right - divider.intrinsicWidth, top, right, bottom)
                divider.draw(c)
                if (includeEdge && parent.getChildAdapterPosition(child) == 0) {
                    val left = mBounds.left + Math.round(child.translationX)
                    divider.setBounds(left, top, left + divider.intrinsicWidth, bottom)
                    divider.draw(c)
                }
            }
        }
        c.restore()
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val divider = mDivider
        if (divider == null) {
            outRect.set(0, 0, 0, 0)
            return
        }
        // A view with no adapter position gets -1 here, so it gets no leading divider.
        val first = includeEdge && parent.getChildAdapterPosition(view) == 0
        if (mOrientation == VERTICAL) {
            outRect.set(0, if (first) divider.intrinsicHeight else 0, 0, divider.intrinsicHeight)
        } else {
            outRect.set(if (first) divider.intrinsicWidth else 0, 0, divider.intrinsicWidth, 0)
        }
    }

    companion object {
        const val HORIZONTAL = 0
        const val VERTICAL = 1
    }
}
