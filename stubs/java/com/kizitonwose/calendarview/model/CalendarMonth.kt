// Stand-in for CalendarView 1.x (com.github.kizitonwose:CalendarView, JitPack only; the Maven registry here serves only
// com.kizitonwose.calendar:view 2.5+, with other packages and API). Written only from the app's call sites; Kotlin
// because the app uses its Kotlin forms (extension properties, named arguments).
package com.kizitonwose.calendarview.model

import java.time.YearMonth

/**
 * One page of the calendar: rows (weeks) of seven days of yearMonth. A month with more rows than the
 * maximum row count is split over several pages with the same yearMonth.
 */
data class CalendarMonth(val yearMonth: YearMonth, val weekDays: List<List<CalendarDay>>)
