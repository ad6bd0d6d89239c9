// Stand-in for CalendarView 1.x (com.github.kizitonwose:CalendarView, JitPack only; the Maven registry here serves only
// com.kizitonwose.calendar:view 2.5+, with other packages and API). Written only from the app's call sites; Kotlin
// because the app uses its Kotlin forms (extension properties, named arguments).
package com.kizitonwose.calendarview.ui

import com.kizitonwose.calendarview.model.CalendarMonth

/** Told the first visible page whenever scrolling settles on a different one. */
typealias MonthScrollListener = (CalendarMonth) -> Unit
