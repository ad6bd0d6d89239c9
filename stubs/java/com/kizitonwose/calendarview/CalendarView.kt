// Stand-in for CalendarView 1.x (com.github.kizitonwose:CalendarView, JitPack only; the Maven registry here serves only
// com.kizitonwose.calendar:view 2.5+, with other packages and API). Written only from the app's call sites; Kotlin
// because the app uses its Kotlin forms (extension properties, named arguments).
package com.kizitonwose.calendarview

import android.content.Context
import android.util.AttributeSet
import android.util.Size
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.model.CalendarMonth
import com.kizitonwose.calendarview.model.DayOwner
import com.kizitonwose.calendarview.model.InDateStyle
import com.kizitonwose.calendarview.ui.DayBinder
import com.kizitonwose.calendarview.ui.MonthScrollListener
import com.kizitonwose.calendarview.ui.ViewContainer
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.YearMonth

/**
 * A horizontally paged month calendar on a RecyclerView. Each page is a [CalendarMonth]: weeks of seven square
 * day cells, starting on the first day of week given to [setup]; days of the neighbouring months fill the first
 * and last rows. With maxRowCount below the number of weeks a month needs, the month spans several pages
 * (maxRowCount = 1 gives a week calendar). Without hasBoundaries the weeks run on across months.
 *
 * Day cells are inflated from the layout given in the view's XML attribute whose name ends in
 * "dayViewResource" (for example app:cv_dayViewResource); without one a cell is a centred TextView.
 */
class CalendarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    /** Fills the day cells; setting it rebuilds all pages. */
    var dayBinder: DayBinder<*>? = null
        set(value) {
            field = value
            rebuildAdapter()
        }

    /** Called with the first visible page when scrolling settles on a different page. */
    var monthScrollListener: MonthScrollListener? = null

    /** The size of a day cell: a seventh of the width, square (0 x 0 before the first layout). */
    val daySize: Size
        get() {
            val w = width - paddingLeft - paddingRight
            val cell = if (w > 0) w / 7 else 0
            return Size(cell, cell)
        }

    private val dayViewResource: Int = findLayoutAttribute(attrs, "dayViewResource")
    private var inDateStyle = InDateStyle.ALL_MONTHS
    private var maxRowCount = 6
    private var hasBoundaries = true
    private var startMonth: YearMonth? = null
    private var endMonth: YearMonth? = null
    private var firstDayOfWeek: DayOfWeek = DayOfWeek.MONDAY
    private var months: List<CalendarMonth> = emptyList()
    private var lastNotifiedPosition = RecyclerView.NO_POSITION
    private val pager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

    init {
        layoutManager = pager
        setHasFixedSize(false)
        PagerSnapHelper().attachToRecyclerView(this)
        addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) notifyMonthScrollListenerIfNeeded()
            }
        })
    }

    /** Shows the months from startMonth to endMonth (inclusive), weeks starting on firstDayOfWeek. */
    fun setup(startMonth: YearMonth, endMonth: YearMonth, firstDayOfWeek: DayOfWeek) {
        require(!endMonth.isBefore(startMonth)) { "endMonth ($endMonth) is before startMonth ($startMonth)" }
        this.startMonth = startMonth
        this.endMonth = endMonth
        this.firstDayOfWeek = firstDayOfWeek
        regenerate(keep = null)
    }

    /** Changes how pages are built; the calendar stays on the month it shows. */
    fun updateMonthConfiguration(
        inDateStyle: InDateStyle = this.inDateStyle,
        maxRowCount: Int = this.maxRowCount,
        hasBoundaries: Boolean = this.hasBoundaries
    ) {
        require(maxRowCount in 1..6) { "maxRowCount must be between 1 and 6" }
        val keep = findFirstVisibleMonth()?.yearMonth
        this.inDateStyle = inDateStyle
        this.maxRowCount = maxRowCount
        this.hasBoundaries = hasBoundaries
        if (startMonth != null) regenerate(keep)
    }

    /** Jumps to the page showing date (as a day of its own month when it can). */
    fun scrollToDate(date: LocalDate) {
        val index = indexOfDate(date)
        if (index < 0) return
        pager.scrollToPositionWithOffset(index, 0)
        post { notifyMonthScrollListenerIfNeeded() }
    }

    /** Scrolls smoothly to the page showing date. */
    fun smoothScrollToDate(date: LocalDate) {
        val index = indexOfDate(date)
        if (index >= 0) smoothScrollToPosition(index)
    }

    /** Scrolls smoothly to the first page of month. */
    fun smoothScrollToMonth(month: YearMonth) {
        val index = months.indexOfFirst { it.yearMonth == month }
        if (index >= 0) smoothScrollToPosition(index)
    }

    /** The page at the start of the view, or null before setup. */
    fun findFirstVisibleMonth(): CalendarMonth? {
        var pos = pager.findFirstCompletelyVisibleItemPosition()
        if (pos == RecyclerView.NO_POSITION) pos = pager.findFirstVisibleItemPosition()
        return months.getOrNull(pos)
    }

    /** Rebinds the cells showing date. */
    fun notifyDateChanged(date: LocalDate) {
        val a = adapter ?: return
        months.forEachIndexed { index, month ->
            if (month.weekDays.any { week -> week.any { it.date == date } }) a.notifyItemChanged(index, date)
        }
    }

    /** Rebinds every cell. */
    fun notifyCalendarChanged() {
        adapter?.notifyDataSetChanged()
    }

    private fun indexOfDate(date: LocalDate): Int {
        val own = months.indexOfFirst { m -> m.weekDays.any { w -> w.any { it.date == date && it.owner == DayOwner.THIS_MONTH } } }
        if (own >= 0) return own
        return months.indexOfFirst { m -> m.weekDays.any { w -> w.any { it.date == date } } }
    }

    private fun notifyMonthScrollListenerIfNeeded() {
        var pos = pager.findFirstCompletelyVisibleItemPosition()
        if (pos == RecyclerView.NO_POSITION) pos = pager.findFirstVisibleItemPosition()
        val month = months.getOrNull(pos) ?: return
        if (pos == lastNotifiedPosition) return
        lastNotifiedPosition = pos
        monthScrollListener?.invoke(month)
    }

    private fun regenerate(keep: YearMonth?) {
        val start = startMonth ?: return
        val end = endMonth ?: return
        months = if (hasBoundaries) bounded(start, end) else continuous(start, end)
        lastNotifiedPosition = RecyclerView.NO_POSITION
        rebuildAdapter()
        if (keep != null) {
            val index = months.indexOfFirst { it.yearMonth == keep }
            if (index >= 0) pager.scrollToPositionWithOffset(index, 0)
        }
        post { notifyMonthScrollListenerIfNeeded() }
    }

    private fun rebuildAdapter() {
        if (startMonth == null) return
        adapter = MonthAdapter()
    }

    private fun weekStart(date: LocalDate): LocalDate =
        date.minusDays(((date.dayOfWeek.value - firstDayOfWeek.value + 7) % 7).toLong())

    private fun weeksOf(from: LocalDate, toInclusive: LocalDate): List<List<LocalDate>> {
        val weeks = ArrayList<List<LocalDate>>()
        var day = weekStart(from)
        while (!day.isAfter(toInclusive)) {
            weeks.add((0L until 7L).map { day.plusDays(it) })
            day = day.plusDays(7)
        }
        return weeks
    }

    private fun owner(date: LocalDate, month: YearMonth): DayOwner {
        val ym = YearMonth.from(date)
        return when {
            ym == month -> DayOwner.THIS_MONTH
            ym.isBefore(month) -> DayOwner.PREVIOUS_MONTH
            else -> DayOwner.NEXT_MONTH
        }
    }

    private fun bounded(start: YearMonth, end: YearMonth): List<CalendarMonth> {
        val pages = ArrayList<CalendarMonth>()
        var ym = start
        while (!ym.isAfter(end)) {
            val month = ym
            val rows = weeksOf(month.atDay(1), month.atEndOfMonth()).map { week -> week.map { CalendarDay(it, owner(it, month)) } }
            rows.chunked(maxRowCount).forEach { pages.add(CalendarMonth(month, it)) }
            ym = ym.plusMonths(1)
        }
        return pages
    }

    private fun continuous(start: YearMonth, end: YearMonth): List<CalendarMonth> {
        return weeksOf(start.atDay(1), end.atEndOfMonth()).chunked(maxRowCount).map { chunk ->
            // A page belongs to the month of the middle day of its first week, kept within the range.
            var month = YearMonth.from(chunk.first()[3])
            if (month.isBefore(start)) month = start
            if (month.isAfter(end)) month = end
            CalendarMonth(month, chunk.map { week -> week.map { CalendarDay(it, owner(it, month)) } })
        }
    }

    private fun createDayView(parent: ViewGroup): View {
        if (dayViewResource != 0) return LayoutInflater.from(parent.context).inflate(dayViewResource, parent, false)
        return FrameLayout(parent.context).apply {
            addView(TextView(parent.context).apply { gravity = Gravity.CENTER },
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        }
    }

    private class Cell(val view: View, val container: ViewContainer?) {
        var day: CalendarDay? = null
    }

    private inner class MonthHolder(val page: MonthPage) : RecyclerView.ViewHolder(page) {
        val cells = ArrayList<Cell>()
    }

    private inner class MonthAdapter : RecyclerView.Adapter<MonthHolder>() {
        override fun getItemCount() = months.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MonthHolder {
            val page = MonthPage(parent.context)
            page.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            return MonthHolder(page)
        }

        override fun onBindViewHolder(holder: MonthHolder, position: Int) {
            val month = months[position]
            val days = month.weekDays.flatten()
            while (holder.cells.size < days.size) {
                val view = createDayView(holder.page)
                holder.page.addView(view)
                holder.cells.add(Cell(view, dayBinder?.create(view)))
            }
            holder.page.rows = month.weekDays.size
            holder.cells.forEachIndexed { i, cell ->
                val day = days.getOrNull(i)
                cell.day = day
                cell.view.visibility = if (day == null) View.GONE else View.VISIBLE
                if (day != null) bindCell(cell, day)
            }
            holder.page.requestLayout()
        }

        override fun onBindViewHolder(holder: MonthHolder, position: Int, payloads: MutableList<Any>) {
            if (payloads.isEmpty() || payloads.any { it !is LocalDate } || holder.cells.isEmpty()) {
                onBindViewHolder(holder, position)
                return
            }
            holder.cells.forEach { cell ->
                val day = cell.day
                if (day != null && payloads.contains(day.date)) bindCell(cell, day)
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun bindCell(cell: Cell, day: CalendarDay) {
        val binder = dayBinder as DayBinder<ViewContainer>? ?: return
        val container = cell.container ?: return
        binder.bind(container, day)
    }

    /** Lays its children out as rows of seven square cells. */
    private class MonthPage(context: Context) : ViewGroup(context) {
        var rows = 0

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            val width = MeasureSpec.getSize(widthMeasureSpec)
            val inner = width - paddingLeft - paddingRight
            val cell = if (inner > 0) inner / 7 else 0
            val spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY)
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                if (child.visibility != View.GONE) child.measure(spec, spec)
            }
            val height = rows * cell + paddingTop + paddingBottom
            setMeasuredDimension(width, resolveSize(height, heightMeasureSpec))
        }

        override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
            val inner = (r - l) - paddingLeft - paddingRight
            val cell = if (inner > 0) inner / 7 else 0
            val used = cell * 7
            val startX = paddingLeft + (inner - used) / 2
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                if (child.visibility == View.GONE) continue
                val x = startX + (i % 7) * cell
                val y = paddingTop + (i / 7) * cell
                child.layout(x, y, x + cell, y + cell)
            }
        }
    }

    private companion object {
        fun findLayoutAttribute(attrs: AttributeSet?, suffix: String): Int {
            if (attrs == null) return 0
            for (i in 0 until attrs.attributeCount) {
                if (attrs.getAttributeName(i)?.endsWith(suffix) == true) {
                    return attrs.getAttributeResourceValue(i, 0)
                }
            }
            return 0
        }
    }
}
