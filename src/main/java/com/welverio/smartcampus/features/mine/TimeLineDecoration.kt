package com.welverio.smartcampus.features.mine

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.welverio.smartcampus.common.utils.DeviceUtil

/**
 * 绘制红色圆点和竖线
 */
class TimeLineDecoration : RecyclerView.ItemDecoration() {
    private val mPaint: Paint = Paint()
    private val mLinePaint: Paint = Paint()

    private var radius = dp2px(8).toFloat()

    init {
        mPaint.color = Color.RED
        mPaint.style = Paint.Style.FILL

        mLinePaint.color = Color.GRAY
        mLinePaint.strokeWidth = dp2px(1).toFloat()
    }

    private fun dp2px(dp: Int): Int {
        return DeviceUtil.dp2px(dp)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        val childCount = parent.childCount
        if (childCount == 0) return

        (parent.adapter as? GalleryAdapter)?.let { adapter ->
            // 绘制竖线
            val lineX = dp2px(20).toFloat()
            drawableLine(parent, adapter, childCount, c, lineX)

            for (i in 0 until childCount) {
                val child = parent.getChildAt(i)
                val position = parent.getChildAdapterPosition(child)
                val item = adapter.getItem(position)
                if (item is DateData) {
                    // 绘制红色圆点
                    c.drawCircle(lineX, child.top.toFloat() + radius, radius, mPaint)
                }
            }
        }
    }

    private fun drawableLine(parent: RecyclerView, adapter: GalleryAdapter, count: Int, canvas: Canvas, lineLeft: Float) {
        /**
         * 这里通过倒序的形式，从后向前遍历，找到最后一个GroupItem的position
         */
        val itemList = adapter.data
        var lastGroupItemIndex = -1
        var groupTop = 0f
        // Walking back from size, nextIndex() after previous() gives the index of the element just
        // returned, so this finds the last DateData in the whole list, or leaves -1 if there is
        // none.
        val lastIndex = itemList.listIterator(itemList.size)
        while (lastIndex.hasPrevious()) {
            if (lastIndex.previous() is DateData) {
                lastGroupItemIndex = lastIndex.nextIndex()
                break
            }
        }
        /**
         * 找到屏幕上最后一个可见GroupItem的位置
         */
        var lastCount = 0
        // Scans the visible rows from the bottom up. lastCount ends as the position of the lowest
        // visible DateData. If none is visible, it ends as the top row's position and groupTop
        // stays 0.
        for (i in count - 1 downTo 0) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            lastCount = position
            val item = adapter.getItem(position)
            if (item is DateData) {
                groupTop = child.top.toFloat()
                break
            }
        }
        // Example: headers at positions 0, 5 and 10. With rows 3–8 visible, lastCount is 5 < 10,
        // so the line spans the full height. With rows 8–12 visible, lastCount is 10, so the line
        // stops at that header's top.
        val height = if (lastCount < lastGroupItemIndex) {
            parent.height.toFloat()
        } else groupTop
        /**
         * 绘制竖线
         */
        canvas.drawLine(lineLeft, 0f, lineLeft, height, mLinePaint)
    }
}
