/*
 * Shows a vertical list built from one item layout and reuses its child views between calls.
 * setData binds each entry into an existing child or inflates a new one and attaches a click
 * handler. It hides surplus children rather than removing them, so the child count only grows. The
 * item layout id comes from the cl_item_layout attribute or from itemId, and it must be set before
 * setData is given a non-empty list.
 */
package com.welverio.smartcampus.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.welverio.smartcampus.common.R

class CommentLayout : LinearLayout {
    constructor(context: Context) : super(context) {
        orientation = VERTICAL
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        orientation = VERTICAL
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        orientation = VERTICAL
        init(context, attrs)
    }

    var itemId = -1
    var layoutInflater: LayoutInflater? = null

    fun init(context: Context, attrs: AttributeSet?) {
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommentLayout)
            // With no attributes, as in the one-argument constructor, itemId stays -1 until a
            // caller sets it.
            itemId = typedArray.getResourceId(R.styleable.CommentLayout_cl_item_layout, -1)
            typedArray.recycle()
        }
        // When an item layout is set, nine blank items with a no-op binder pre-inflate nine item views. Later lists of up to
        // nine rows then only rebind them.
        if (itemId != -1) {
            setData(mutableListOf("", "", "", "", "", "", "", "", "")){view, any ->  }
        }
    }

    //item的点击监听
    var onItemClickListener: ((position: Int, view: View, data: Any) -> Unit)? = null

    fun <T> setData(data: List<T>?, displayBlock: (itemView: View, data: T) -> Unit) {
        // A null or empty list only hides the layout and returns before the layout id is checked.
        if (data.isNullOrEmpty()) {
            visibility = View.GONE
            return
        } else {
            visibility = View.VISIBLE
        }
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(context)
        }
        val curTime = System.currentTimeMillis()

        if (itemId == -1 || itemId == 0) {
            throw IllegalArgumentException("请指定item的布局")
        }
        // With the nine pre-inflated children and three entries, children 0 to 2 are rebound and 3
        // to 8 are hidden; twelve entries rebind nine and inflate three more.
        data.forEachIndexed { index, d ->
            val itemView =
                if (index < childCount) {
                    getChildAt(index).apply { visibility = View.VISIBLE }
                } else {
                    // Inflating with attachToRoot false and then calling addView appends the new
                    // child at the end, at the same index the loop expects.
                    layoutInflater!!.inflate(itemId, this, false).apply {
                        addView(this)
                    }
                }
            displayBlock(itemView, d)
            // The listener reads onItemClickListener at click time, so one assigned after setData
            // is still used.
            itemView.setOnClickListener{
                onItemClickListener?.invoke(index,itemView,d!!)

            }
        }
        if (data.size < childCount) {
            for (index: Int in data.size until childCount) {
                getChildAt(index).visibility = View.GONE
            }
        }
        println("设置数据耗时：${System.currentTimeMillis() - curTime}")

    }
}
