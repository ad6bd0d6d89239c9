// Stand-in for CalendarView 1.x (com.github.kizitonwose:CalendarView, JitPack only; the Maven registry here serves only
// com.kizitonwose.calendar:view 2.5+, with other packages and API). Written only from the app's call sites; Kotlin
// because the app uses its Kotlin forms (extension properties, named arguments).
package com.kizitonwose.calendarview.utils

import java.time.YearMonth

/** The month after this one. */
val YearMonth.next: YearMonth
    get() = plusMonths(1)

/** The month before this one. */
val YearMonth.previous: YearMonth
    get() = minusMonths(1)
