/*
 * Spaces RecyclerView items along one axis by setting their item offsets. The companion factories
 * take a size in dp, convert it to pixels and choose vertical or horizontal spacing.
 * getItemOffsets then gives each side that faces a neighbour half the space, so two adjacent items
 * together leave the full gap. With includeEdge, the first and last items also get the full space
 * toward the list's ends. Positions are compared against the adapter's item count, so an adapter
 * must be attached before layout.
 */
package com.welverio.smartcampus.common.base.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.welverio.smartcampus.common.utils.DeviceUtil

/**
 * The private constructor means instances come only from the companion factories, which always
 * pass one of the two orientation constants and a pixel size.
 */
class CommItemDecoration private constructor(
    private val mOrientation: Int,
    private val mSpace: Int,
    private val includeEdge: Boolean
) : RecyclerView.ItemDecoration() {
    /**
     * Integer division drops any odd remainder, e.g. mSpace 9 gives 4, so the gap between two
     * items becomes 8 rather than 9.
     */
    private val centerSpace: Int = mSpace / 2

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        // Every value other than VERTICAL_LIST falls to the horizontal branch below.
        if (mOrientation == VERTICAL_LIST) {
            if (includeEdge) {
                val childCount = parent.adapter!!.itemCount
                if (childCount == 1) {
                    // A lone item gets the full space both above and below.
                    outRect.set(0, mSpace, 0, mSpace)
                } else if (childCount > 1) {
                    // A view that is being removed can report RecyclerView.NO_POSITION (-1), which
                    // lands in the else branch and gets half the space on both sides.
                    val position = parent.getChildAdapterPosition(view)
                    when (position) {
                        0 -> {
                            // Example with mSpace 20 and three items: item 0 gets top 20 and
                            // bottom 10, item 1 gets 10 and 10, item 2 gets 10 and 20, so every
                            // gap and both ends measure 20.
                            outRect.set(0, mSpace, 0, centerSpace)
                        }
                        childCount - 1 -> {
                            outRect.set(0, centerSpace, 0, mSpace)
                        }
                        else -> {
                            outRect.set(0, centerSpace, 0, centerSpace)
                        }
                    }
                }
            } else {
                val childCount = parent.adapter!!.itemCount
                if (childCount <= 1) {//小于等于1不设置
                    return
                }
                val position = parent.getChildAdapterPosition(view)
                when (position) {
                    0 -> {
                        // Without edges the outer sides stay flush, e.g. mSpace 20 with two items
                        // gives 0/10 and 10/0, which leaves a single 20 gap.
                        outRect.set(0, 0, 0, centerSpace)
                    }
                    childCount - 1 -> {
                        outRect.set(0, centerSpace, 0, 0)
                    }
                    else -> {
                        outRect.set(0, centerSpace, 0, centerSpace)
                    }
                }
            }
        } else {
            // Mirrors the vertical rules, with left and right in place of top and bottom.
            if (includeEdge) {
                val childCount = parent.adapter!!.itemCount
                if (childCount == 1) {
                    outRect.set(mSpace, 0, mSpace, 0)
                } else if (childCount > 1) {
                    val position = parent.getChildAdapterPosition(view)
                    when (position) {
                        0 -> {
                            outRect.set(mSpace, 0, centerSpace, 0)
                        }
                        childCount - 1 -> {
                            outRect.set(centerSpace, 0, mSpace, 0)
                        }
                        else -> {
                            outRect.set(centerSpace, 0, centerSpace, 0)
                        }
                    }
                }
            } else {
                val childCount = parent.adapter!!.itemCount
                if (childCount <= 1) {//小于等于1不设置
                    return
                }
                val position = parent.getChildAdapterPosition(view)
                when (position) {
                    0 -> {
                        outRect.set(0, 0, centerSpace, 0)
                    }
                    childCount - 1 -> {
                        outRect.set(centerSpace, 0, 0, 0)
                    }
                    else -> {
                        outRect.set(centerSpace, 0, centerSpace, 0)
                    }
                }
            }
        }
    }

    companion object {
        private const val VERTICAL_LIST = 1
        private const val HORIZONTAL_LIST = 0

        /**
         * 创建垂直间距
         * @param height 间距尺寸
         * @param includeEdge 是否包含边界
         */
        fun createVertical(height: Int, includeEdge: Boolean = false) =
            CommItemDecoration(
                VERTICAL_LIST,
                DeviceUtil.dp2px(height),
                includeEdge
            )

        /**
         * 创建水平间距
         * @param width 间距尺寸
         * @param includeEdge 是否包含边界
         */
        fun createHorizontal(width: Int, includeEdge: Boolean = false) =
            CommItemDecoration(
                HORIZONTAL_LIST,
                DeviceUtil.dp2px(width),
                includeEdge
            )
    }
}
