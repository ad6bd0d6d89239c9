package cc.core.ui

import android.animation.ValueAnimator
import android.content.Context
import android.database.DataSetObserver
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

/**
 * 顶部Tab指示器
 *
 * Tabs sit in one horizontal strip. In MODE_SCROLLABLE (0) each tab wraps its content and the
 * strip scrolls; in MODE_FIXED (1) the tabs share the width equally. The indicator is drawn under
 * the selected tab, centred and indicatorWidth pixels wide, or as wide as the tab while no width
 * has been set.
 */
class TabLayout : HorizontalScrollView {

    companion object {
        const val MODE_SCROLLABLE = 0
        const val MODE_FIXED = 1
    }

    private val tabStrip = TabStrip(context)
    private val tabs = ArrayList<Tab>()
    private var selectedTab: Tab? = null

    private var viewPager: ViewPager? = null
    private var pagerAdapter: PagerAdapter? = null
    private var indicatorAnimator: ValueAnimator? = null

    /**
     * MODE_SCROLLABLE or MODE_FIXED; any other value is treated as scrollable.
     */
    var tabMode: Int = MODE_SCROLLABLE
        set(value) {
            field = value
            applyTabMode()
        }

    val tabCount: Int
        get() = tabs.size

    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        private var scrollState = ViewPager.SCROLL_STATE_IDLE

        override fun onPageScrollStateChanged(state: Int) {
            scrollState = state
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            // While the pager is moved by hand the indicator follows the finger.
            if (scrollState != ViewPager.SCROLL_STATE_IDLE) {
                indicatorAnimator?.cancel()
                tabStrip.setIndicatorPosition(position, positionOffset)
                scrollToTab(position, positionOffset)
            }
        }

        override fun onPageSelected(position: Int) {
            getTabAt(position)?.let { selectTab(it, false) }
        }
    }

    private val adapterObserver = object : DataSetObserver() {
        override fun onChanged() {
            populateFromPagerAdapter()
        }

        override fun onInvalidated() {
            populateFromPagerAdapter()
        }
    }

    private val adapterChangeListener =
        ViewPager.OnAdapterChangeListener { pager, _, newAdapter ->
            if (pager == viewPager) setPagerAdapter(newAdapter)
        }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)

    init {
        isHorizontalScrollBarEnabled = false
        overScrollMode = View.OVER_SCROLL_NEVER
        super.addView(
            tabStrip, 0,
            LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        applyTabMode()
    }

    /**
     * 设置指示器宽度，单位：像素。0 或负数表示与Tab同宽
     */
    fun setTabIndicatorWidth(width: Int) {
        tabStrip.indicatorWidth = width
        tabStrip.invalidate()
    }

    fun getTabAt(index: Int): Tab? = tabs.getOrNull(index)

    /**
     * Tabs are rebuilt from the adapter's page titles and kept in step with the pager in both
     * directions. Custom views must be set after this call, because it recreates the tabs.
     * Passing null detaches the previous pager and removes every tab.
     */
    fun setupWithViewPager(viewPager: ViewPager?) {
        this.viewPager?.let {
            it.removeOnPageChangeListener(pageChangeListener)
            it.removeOnAdapterChangeListener(adapterChangeListener)
        }
        this.viewPager = viewPager
        if (viewPager == null) {
            setPagerAdapter(null)
            return
        }
        viewPager.addOnPageChangeListener(pageChangeListener)
        viewPager.addOnAdapterChangeListener(adapterChangeListener)
        setPagerAdapter(viewPager.adapter)
    }

    private fun setPagerAdapter(adapter: PagerAdapter?) {
        pagerAdapter?.unregisterDataSetObserver(adapterObserver)
        pagerAdapter = adapter
        adapter?.registerDataSetObserver(adapterObserver)
        populateFromPagerAdapter()
    }

    private fun populateFromPagerAdapter() {
        removeAllTabs()
        val adapter = pagerAdapter ?: return
        for (i in 0 until adapter.count) {
            addTab(Tab(this).also {
                it.text = adapter.getPageTitle(i)
                it.view.update()
            })
        }
        val current = viewPager?.currentItem ?: 0
        getTabAt(current)?.let { selectTab(it, false) }
    }

    private fun addTab(tab: Tab) {
        tab.position = tabs.size
        tabs.add(tab)
        tabStrip.addView(tab.view, createTabLayoutParams())
    }

    private fun removeAllTabs() {
        tabStrip.removeAllViews()
        tabs.forEach { it.position = -1 }
        tabs.clear()
        selectedTab = null
    }

    private fun createTabLayoutParams(): LinearLayout.LayoutParams {
        return if (tabMode == MODE_FIXED) {
            LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
        } else {
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    private fun applyTabMode() {
        isFillViewport = tabMode == MODE_FIXED
        for (i in 0 until tabStrip.childCount) {
            tabStrip.getChildAt(i).layoutParams = createTabLayoutParams()
        }
        requestLayout()
    }

    /**
     * Selecting from a tap also moves the pager; selecting because the pager moved only updates
     * the tabs.
     */
    internal fun selectTab(tab: Tab, updatePager: Boolean) {
        if (tab.position < 0) return
        val previous = selectedTab
        if (previous == tab) return
        previous?.let {
            it.selected = false
            it.view.refreshSelection()
        }
        selectedTab = tab
        tab.selected = true
        tab.view.refreshSelection()

        if (updatePager && viewPager != null && viewPager!!.currentItem != tab.position) {
            viewPager!!.currentItem = tab.position
        }
        animateIndicatorTo(tab.position)
    }

    private fun animateIndicatorTo(position: Int) {
        indicatorAnimator?.cancel()
        val from = tabStrip.indicatorPosition + tabStrip.indicatorOffset
        // Nothing laid out yet: jump straight to the tab.
        if (!isLaidOut || from < 0) {
            tabStrip.setIndicatorPosition(position, 0f)
            post { scrollToTab(position, 0f) }
            return
        }
        indicatorAnimator = ValueAnimator.ofFloat(from, position.toFloat()).apply {
            duration = 200L
            addUpdateListener {
                val value = it.animatedValue as Float
                val index = value.toInt()
                tabStrip.setIndicatorPosition(index, value - index)
                scrollToTab(index, value - index)
            }
            start()
        }
    }

    /**
     * Keeps the tab at position, moved offset of the way to the next, centred in scrollable mode.
     */
    private fun scrollToTab(position: Int, offset: Float) {
        if (tabMode == MODE_FIXED) return
        val tabView = tabStrip.getChildAt(position) ?: return
        val nextView = tabStrip.getChildAt(position + 1)
        val tabWidth = tabView.width
        val nextWidth = nextView?.width ?: 0
        val scrollBase = tabView.left + tabWidth / 2 - width / 2
        val scrollOffset = ((tabWidth + nextWidth) * 0.5f * offset).toInt()
        scrollTo(scrollBase + scrollOffset, 0)
    }

    /**
     * 单个Tab
     */
    class Tab internal constructor(private val parent: TabLayout) {
        internal var position = -1
        internal var selected = false
        internal var text: CharSequence? = null
        internal val view: TabView = TabView(parent.context, this)

        /**
         * Replaces the default title view. The view gets the tab's selected state right away and
         * on every later change, so a SelectedTextView shows its selected style by itself.
         */
        var customView: View? = null
            set(value) {
                field = value
                view.update()
            }

        /**
         * Inflates the layout and uses it as the custom view.
         */
        fun setCustomView(layoutResId: Int) {
            customView = LayoutInflater.from(parent.context).inflate(layoutResId, view, false)
        }

        fun select() {
            parent.selectTab(this, true)
        }
    }

    internal class TabView(context: Context, private val tab: Tab) : FrameLayout(context) {
        private val titleView = TextView(context).apply {
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            isSingleLine = true
        }
        private var shownCustomView: View? = null

        init {
            val padding = dp(12)
            setPadding(padding, 0, padding, 0)
            isClickable = true
            setOnClickListener { tab.select() }
            update()
        }

        fun update() {
            val custom = tab.customView
            if (custom != shownCustomView) {
                removeAllViews()
                shownCustomView = custom
            }
            if (custom != null) {
                if (custom.parent != this) {
                    (custom.parent as? ViewGroup)?.removeView(custom)
                    addView(
                        custom, LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            Gravity.CENTER
                        )
                    )
                }
            } else {
                titleView.text = tab.text
                if (titleView.parent == null) {
                    addView(
                        titleView, LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            Gravity.CENTER
                        )
                    )
                }
            }
            refreshSelection()
        }

        fun refreshSelection() {
            isSelected = tab.selected
            shownCustomView?.isSelected = tab.selected
            titleView.setTextColor(if (tab.selected) 0xFF333333.toInt() else 0xFF999999.toInt())
        }

        private fun dp(value: Int) = (value * resources.displayMetrics.density).toInt()
    }

    /**
     * Holds the tab views and draws the indicator under them.
     */
    private class TabStrip(context: Context) : LinearLayout(context) {
        var indicatorWidth = 0
        var indicatorPosition = -1
            private set
        var indicatorOffset = 0f
            private set

        private val indicatorHeight = 3 * resources.displayMetrics.density
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = resolveIndicatorColor() }
        private val rect = RectF()

        init {
            orientation = HORIZONTAL
            setWillNotDraw(false)
        }

        fun setIndicatorPosition(position: Int, offset: Float) {
            indicatorPosition = position
            indicatorOffset = offset
            invalidate()
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            val tabView = getChildAt(indicatorPosition) ?: return
            var left = indicatorLeft(tabView).toFloat()
            var right = left + indicatorSize(tabView)
            val nextView = getChildAt(indicatorPosition + 1)
            if (nextView != null && indicatorOffset > 0f) {
                val nextLeft = indicatorLeft(nextView).toFloat()
                val nextRight = nextLeft + indicatorSize(nextView)
                left += (nextLeft - left) * indicatorOffset
                right += (nextRight - right) * indicatorOffset
            }
            rect.set(left, height - indicatorHeight, right, height.toFloat())
            canvas.drawRoundRect(rect, indicatorHeight / 2, indicatorHeight / 2, paint)
        }

        private fun indicatorSize(tabView: View): Int =
            if (indicatorWidth > 0) indicatorWidth else tabView.width

        private fun indicatorLeft(tabView: View): Int =
            tabView.left + (tabView.width - indicatorSize(tabView)) / 2

        private fun resolveIndicatorColor(): Int {
            val value = TypedValue()
            return if (context.theme.resolveAttribute(android.R.attr.colorAccent, value, true)) {
                value.data
            } else {
                Color.parseColor("#333333")
            }
        }
    }
}
