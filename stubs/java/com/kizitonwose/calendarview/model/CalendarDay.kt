// Stand-in for CalendarView 1.x (com.github.kizitonwose:CalendarView, JitPack only; the Maven registry here serves only
// com.kizitonwose.calendar:view 2.5+, with other packages and API). Written only from the app's call sites; Kotlin
// because the app uses its Kotlin forms (extension properties, named arguments).
package com.kizitonwose.calendarview.model

import java.time.LocalDate

/** One day cell. */
data class CalendarDay(val date: LocalDate, val owner: DayOwner)
