/*
 * Arranges adapter-supplied views in wrapping rows of tags. The adapter, or children already
 * present, fill mViews. onMeasure walks mViews, splits the visible views into rows stored in
 * lineViewMap and sums their heights, and onLayout positions each row from that map. A
 * DataSetObserver rebinds or adds children when the adapter reports a change, and hides surplus
 * ones. Clicks update selectedPosition, can keep a single selected child, and are forwarded to
 * OnItemClickListener. onLayout depends on onMeasure having filled lineViewMap first, and it
 * places nothing while no adapter is set.
 */
package cc.core.ui

import android.content.Context
import android.database.DataSetObserver
import android.util.AttributeSet
import android.util.SparseArray
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.core.util.valueIterator
import cc.core.ui.tablayout.R

class TagLayout : ViewGroup {
    /*
     *  行间距
     */
    private var verticalSpace: Int = 0
    /*
     *  每条数据间距
     */
    private var horizontailSpace: Int = 0
    /**
     * Views in adapter order. Rows are built from this list, not from the child list, so a child
     * absent from it never gets a row or a layout call.
     */
    internal var mViews: MutableList<View> = ArrayList()
    var mAdapter: BaseAdapter? = null
    internal var mOnItemClickListener: OnItemClickListener? = null
    /**
     * 最小item 宽度，当到达最大行且item 总宽度超过最大宽度时，
     * 尝试缩小最后一个item，缩小后宽度不大于该值时不显示该item
     */
    var itemMinWidth = -1
    /**
     * 多行显示中最大行
     */
    var maxLine = -1
    /**
     * Only START and LEFT place a row from the left edge. Any other value, including one read from
     * the raw XML gravity attribute, right-aligns each row.
     */
    var gravity: Int = Gravity.LEFT
        set(gravity) {
            field = gravity
            requestLayout()
        }
    /**
     * 最后点击的item 位置
     */
    var selectedPosition: Int = 0
        private set
    /**
     * Set only from the tl_single_selected_mode attribute. When true, a click clears isSelected on
     * the previously clicked child and sets it on the clicked one.
     */
    private var singleSelectedMode: Boolean = false
    private var selectedChild: View? = null
    /**
     * 每一行显示的view ，key为每一个LineViewMap的下标，value为每一行的view
     */
    internal var lineViewMap: SparseArray<ArrayList<View>> = SparseArray()

    /**
     * 监听适配器的数据变化，实时更新Tag标签
     */
    private val mDataSetObserver = object : DataSetObserver() {
        override fun onChanged() {
            mViews.clear()
            // mAdapter is non-null here because setAdapter assigns it before registering this
            // observer.
            for (i in 0..mAdapter!!.count - 1) {
                val childView: View
                // Positions that already have a child pass it to getView for rebinding; a different
                // view returned takes its place. Only positions beyond childCount get a new view.
                if (i < childCount) {
                    childView = mAdapter!!.getView(i, getChildAt(i), this@TagLayout)
                    if (childView !== getChildAt(i)) {
                        removeViewAt(i)
                        addView(childView, i)
                    }
                } else {
                    // Here i is at least childCount, so getChildAt(i) yields null and the adapter
                    // builds a fresh view, which is appended.
                    childView = mAdapter!!.getView(i, getChildAt(i), this@TagLayout)
                    addView(childView)
                }
                // Re-shows children that an earlier shrink of the adapter set to GONE below.
                childView.visibility = View.VISIBLE
                mViews.add(childView)
                // The listener is replaced on every change and captures this pass's i, so a click
                // reports the position from the latest rebind.
                childView.setOnClickListener {
                    if (singleSelectedMode) {
                        if (selectedChild != null) {
                            selectedChild!!.isSelected = false
                        }
                        selectedChild = it
                        selectedChild!!.isSelected = true
                    }
                    selectedPosition = i
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener!!.onItemClick(childView, this@TagLayout, i)
                    }
                }
            }
            // Surplus children are hidden, not removed, so a later, larger count can rebind them.
            // For example, going from 5 items to 3 hides children 3 and 4.
            if (mAdapter != null && mAdapter!!.count < childCount) {
                for (i in mAdapter!!.count..(childCount - 1)) {
                    val view = getChildAt(i)
                    view.visibility = View.GONE
                }
            }
        }
    }

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs, 0) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    fun setAdapter(adapter: BaseAdapter) {
        // Unregistering first stops the previous adapter's notifications from rebuilding this
        // layout.
        mAdapter?.unregisterDataSetObserver(mDataSetObserver)
        this.mAdapter = adapter
        adapter.registerDataSetObserver(mDataSetObserver)
        mViews.clear()
        // Every child is rebuilt with a null convertView, so no view from a previous adapter is
        // reused.
        this.removeAllViews()
        for (i in 0..adapter.count - 1) {
            val childView = adapter.getView(i, null, this)
            mViews.add(childView)
            this.addView(childView)
            childView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (singleSelectedMode) {
                        if (selectedChild != null) {
                            selectedChild!!.isSelected = false
                        }
                        selectedChild = view
                        selectedChild!!.isSelected = true
                    }
                    selectedPosition = i
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener!!.onItemClick(childView, this@TagLayout, i)
                    }
                }
            })
        }
        requestLayout()
    }

    /**
     * Does not request a layout; the new spacing applies from the next measure pass. The same
     * holds for setHorizontalDividerWidth.
     */
    fun setVerticalDividerHeight(verticalDividerSize: Int) {
        verticalSpace = verticalDividerSize
    }

    fun setHorizontalDividerWidth(horizontalDividerSize: Int) {
        horizontailSpace = horizontalDividerSize
    }

    private fun init(attrs: AttributeSet?) {
        // 8dp in pixels. It is the default for both divider sizes.
        var tempHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, resources.displayMetrics).toInt()
        if (attrs != null) {
            val array = context
                    .obtainStyledAttributes(attrs, R.styleable.TagLayout)
            verticalSpace = array
                    .getDimensionPixelOffset(
                            R.styleable.TagLayout_tl_vertical_divider_size, tempHeight)
            horizontailSpace = array
                    .getDimensionPixelOffset(
                            R.styleable.TagLayout_tl_horizontal_divider_size, tempHeight)
            singleSelectedMode = array.getBoolean(R.styleable.TagLayout_tl_single_selected_mode, false)
            // Defaults to 30dp when attributes exist. Without attributes it stays -1, and then any
            // item that overflows the last allowed row is dropped instead of shrunk.
            itemMinWidth = array.getDimensionPixelOffset(R.styleable.TagLayout_tl_itemMinWidth, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, resources.displayMetrics).toInt())
            maxLine = array.getInt(R.styleable.TagLayout_tl_maxLine, LINE_NO_LIMIT)
            array.recycle()
            // Gravity is found by scanning raw attribute names, not through the styleable, and is
            // stored through the setter, which also requests a layout.
            for (i in 0..attrs.attributeCount - 1) {
                if (attrs.getAttributeName(i) == "gravity") {
                    gravity = attrs.getAttributeIntValue(i, Gravity.LEFT)
                }
            }
        }
        // In the layout editor, an empty TagLayout gets a ten-item preview adapter of padded
        // TextViews.
        if (isInEditMode && childCount == 0) {
            setAdapter(object : BaseAdapter() {
                internal var mLayoutInflater = LayoutInflater.from(context)

                override fun getItem(position: Int): String {
                    return "TagLayout" + position
                }

                override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                    val textView = TextView(context)
                    textView.setPadding(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, resources.displayMetrics).toInt(), TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, resources.displayMetrics).toInt(), TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, resources.displayMetrics).toInt(), TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, resources.displayMetrics).toInt())
                    textView.text = getItem(position)
                    return textView
                }

                override fun getCount(): Int {
                    return 10
                }

                override fun getItemId(position: Int): Long {
                    return 0L
                }
            })
        }

        // With attributes, tempHeight (8dp) is only the default of the divider sizes read above.
        if (attrs == null) {
            setVerticalDividerHeight(tempHeight)
            setHorizontalDividerWidth(tempHeight)
        }
        // Children present at this point are added to mViews. Their click listener only forwards
        // the position and does not touch selection or selectedPosition.
        for (i in 0..childCount - 1) {
            val childView = getChildAt(i)
            mViews.add(childView)
            childView.setOnClickListener {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener!!.onItemClick(childView, this@TagLayout, i)
                }
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The super call fills measuredWidth from the spec, which sets the usable row width
        // sumWidth.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val sumWidth = measuredWidth - paddingLeft - paddingRight
        var lineWidth = 0
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        lineViewMap.clear()
        var lineIndex = 0
        var count = 0
        var height = 0
        // Row splitting, with sumWidth 300, horizontal space 8 and three 100px views: lineWidth
        // reaches 108, then 216, then 324 > 300. The third view therefore starts row 1 with
        // lineWidth 100, because the spacing is not counted there.
        for (v in mViews) {
            if (v.visibility != View.VISIBLE) {
                continue
            } else if (lineViewMap.get(lineIndex) == null) {
                lineViewMap.put(lineIndex, ArrayList<View>())
            }
            // Only the first visible view adds its height for row 0. Each later row adds
            // verticalSpace plus the height of the view that opened it.
            if (count == 0) {
                height += v.measuredHeight
            }
            lineWidth += v.measuredWidth + horizontailSpace
            var margin = 0
            if (v.layoutParams is ViewGroup.MarginLayoutParams) {
                margin = (v.layoutParams as ViewGroup.MarginLayoutParams).leftMargin + (v.layoutParams as ViewGroup.MarginLayoutParams).rightMargin
            }
            height += margin
            var newLine = true
            // The view would overflow the current row, so it moves to a new row unless maxLine
            // forbids it.
            if (lineWidth > sumWidth) {
                lineIndex++
                //新增一行
                if ((maxLine != LINE_NO_LIMIT && lineIndex >= maxLine)) {
                    // Shrink case, with maxLine 1 and the example above: shortage = 324 - 300 - 0
                    // = 24, so the third view is remeasured at exactly 76px and stays on row 0,
                    // and lineWidth is pinned to sumWidth. Every later view then gets a width of
                    // zero or less and is skipped.
                    var shortage = (lineWidth - sumWidth - margin)
                    var width = v.measuredWidth - shortage
                    if (itemMinWidth > 0 && width > itemMinWidth) {
                        v.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightMeasureSpec)
                        lineIndex--
                        newLine = false
                        lineWidth = sumWidth
                    } else {
                        // A skipped view is placed in no row and is not counted, so onLayout never
                        // positions it in this pass.
                        continue
                    }
                }
                if (newLine) {
                    lineWidth = v.measuredWidth
                    lineViewMap.put(lineIndex, ArrayList<View>())
                    height += verticalSpace + v.measuredHeight
                }
            }
            lineViewMap.get(lineIndex)!!.add(v)
            count++
        }
        // In edit mode the height from super.onMeasure is kept; otherwise the height is the summed
        // row heights plus vertical padding.
        setMeasuredDimension(
                measuredWidth,
                if (isInEditMode) measuredHeight else paddingTop
                        + height + paddingBottom)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var preLineHeight = 0
        // Without an adapter, no child is positioned, even if lineViewMap was filled from XML
        // children.
        if (mAdapter == null) {
            return
        }
        var lineHeight = 0
        for (viewList in lineViewMap.valueIterator()) {
            var baseTop = paddingTop + preLineHeight
            // Right-aligned rows measure their offset from the right edge starting at
            // paddingRight.
            val leftStart = if (gravity == Gravity.START || gravity == Gravity.LEFT) paddingLeft else paddingRight
            var baseLeft = leftStart
            for (view in viewList) {
                if (view.visibility != View.VISIBLE) {
                    continue
                }
                val f = view.layoutParams
                val right: Int
                val left: Int
                val bottom = baseTop + view.measuredHeight
                if (f is ViewGroup.MarginLayoutParams) {
                    if (gravity == Gravity.START || gravity == Gravity.LEFT) {
                        left = baseLeft + f.leftMargin
                        right = left + view.measuredWidth
                    } else {
                        // baseLeft grows leftward from the right edge. For example, with
                        // measuredWidth 300, baseLeft 0 and no margins, a 100px view spans 200 to
                        // 300, and the next one ends at 300 - 108 = 192.
                        right = measuredWidth - f.rightMargin - baseLeft
                        left = right - view.measuredWidth
                    }
                    baseLeft += view.measuredWidth + f.leftMargin + f.rightMargin
                    view.layout(left, baseTop, right, bottom)
                    // Overwritten for each view, so the row advance uses the last view's height,
                    // not the tallest one's.
                    lineHeight = view.measuredHeight + f.topMargin + f.bottomMargin + verticalSpace
                } else {
                    if (gravity == Gravity.START || gravity == Gravity.LEFT) {
                        left = baseLeft
                        right = left + view.measuredWidth
                    } else {
                        right = measuredWidth - baseLeft
                        left = right - view.measuredWidth
                    }
                    baseLeft += view.measuredWidth
                    view.layout(left, baseTop, right, bottom)
                    lineHeight = view.measuredHeight + verticalSpace
                }
                baseLeft += horizontailSpace
            }
            // Rows are stacked by adding each row's height, which already includes verticalSpace.
            preLineHeight += lineHeight
        }
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = onItemClickListener
    }

    interface OnItemClickListener {

        /**
         * The view passed in is the one returned by the adapter at the given position, and
         * position is its adapter index.
         */
        fun onItemClick(view: View, parent: TagLayout, position: Int)
    }

    companion object {
        /**
         * not limite the max line
         */
        const val LINE_NO_LIMIT = -1
    }
}
