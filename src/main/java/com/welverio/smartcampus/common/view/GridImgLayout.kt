/*
 * Shows a list of items as a grid of up to three rows, taking the rows from an inflated layout.
 * init reads the optional attributes, inflates the content layout, adds divider spacing, and
 * flattens every row's children into viewList. setData then picks how many rows to show and binds
 * each item to the cell with the same index through the caller's block. It also wires clicks to
 * onItemClickListener.
 */
package com.welverio.smartcampus.common.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.welverio.smartcampus.common.R

/**
 * 多宫格图片布局
 */
class GridImgLayout : LinearLayout {

    /**
     * Layout inflated as the grid content. It must have at least three direct ViewGroup children.
     */
    var contentId: Int = 0// 布局容器ID
    var verticalSpace: Int = 0// 垂直分隔线
    var horizontalSpace: Int = 0// 水平分隔线

    /**
     * The first three children of the inflated layout, assigned in init.
     */
    lateinit var row1: ViewGroup
    lateinit var row2: ViewGroup
    lateinit var row3: ViewGroup

    /**
     * Cells in row order, so a cell's index equals the index of the data item it shows.
     */
    val viewList = mutableListOf<View>()

    /**
     * Gets the cell index, the cell view and the bound item.
     */
    var onItemClickListener: ((Int, View, Any) -> Unit)? = null

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context, attrs)
    }


    private fun init(context: Context, attrs: AttributeSet?) {
        contentId = R.layout.layout_grid_img
        if (attrs != null) {
            val array = context.obtainStyledAttributes(attrs, R.styleable.GridImgLayout)
            contentId = array.getResourceId(R.styleable.GridImgLayout_gil_content, contentId)
            verticalSpace = array.getDimensionPixelOffset(R.styleable.GridImgLayout_gil_vertical_space, 0)
            horizontalSpace = array.getDimensionPixelOffset(R.styleable.GridImgLayout_gil_horizontal_space, 0)
            array.recycle()
        }

        // The divider drawable has a size but no color, so it only inserts transparent spacing
        // between rows.
        orientation = LinearLayout.VERTICAL
        if (verticalSpace > 0) {
            val drawable = GradientDrawable()
            drawable.setSize(verticalSpace, verticalSpace)
            dividerDrawable = drawable
            showDividers = SHOW_DIVIDER_MIDDLE
        }

        // If the layout has fewer than three children, getChildAt returns null and these casts
        // throw.
        LayoutInflater.from(context).inflate(contentId, this, true)
        row1 = getChildAt(0) as ViewGroup
        row2 = getChildAt(1) as ViewGroup
        row3 = getChildAt(2) as ViewGroup

        if(horizontalSpace > 0) {
            setHorizontalDivider(row1)
            setHorizontalDivider(row2)
            setHorizontalDivider(row3)
        }

        // Walks every child, not just the first three, so viewList also holds cells from any extra
        // rows.
        for (i in 0 until childCount) {
            val child = getChildAt(i) as ViewGroup
            for (j in 0 until child.childCount) {
                viewList.add(child.getChildAt(j))
            }
        }
    }

    /**
     * Rows that aren't LinearLayouts get no spacing.
     */
    private fun setHorizontalDivider(ll: ViewGroup) {
        if(ll is LinearLayout) {
            val drawable = GradientDrawable()
            drawable.setSize(horizontalSpace, horizontalSpace)
            ll.dividerDrawable = drawable
            ll.showDividers = SHOW_DIVIDER_MIDDLE
        }
    }

    fun <T> setData(data: List<T>?, displayBlock: (View, T) -> Unit) {
        if (data == null || data.isEmpty()) {
            visibility = View.GONE
            return
        }

        visibility = View.VISIBLE

        if (data.isEmpty()) {
            visibility = View.GONE
        } else {
            visibility = View.VISIBLE
        }

        // The row count follows the item count. For example, 5 items give rows 1 and 2 and size 6,
        // and 7 items give all three rows and size 9.
        val size: Int = when {
            data.size <= 3 -> {
                row1.visibility = View.VISIBLE
                row2.visibility = View.GONE
                row3.visibility = View.GONE
                3
            }
            data.size <= 6 -> {
                row1.visibility = View.VISIBLE
                row2.visibility = View.VISIBLE
                row3.visibility = View.GONE
                6
            }
            else           -> {
                row1.visibility = View.VISIBLE
                row2.visibility = View.VISIBLE
                row3.visibility = View.VISIBLE
                9
            }
        }

        // Cells below data.size get an item. Cells from data.size up to size become INVISIBLE, so
        // the grid keeps its shape. For 5 items, cells 5 and 6 are hidden and later cells are left
        // untouched.
        viewList.forEachIndexed { index, view ->
            if (index <= size) {
                if (index < data.size) {
                    view.visibility = View.VISIBLE
                    val item = data[index]
                    displayBlock(view, item)
                    view.setOnClickListener { onItemClickListener?.invoke(index, view, item!!) }
                    view.isClickable = true
                } else {
                    view.visibility = View.INVISIBLE
                    view.isClickable = false
                }
            }
        }
    }
}
