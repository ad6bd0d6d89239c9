// Stand-in for CalendarView 1.x (com.github.kizitonwose:CalendarView, JitPack only; the Maven registry here serves only
// com.kizitonwose.calendar:view 2.5+, with other packages and API). Written only from the app's call sites; Kotlin
// because the app uses its Kotlin forms (extension properties, named arguments).
package com.kizitonwose.calendarview.model

/** Which month a day cell belongs to, relative to the month it is shown in. */
enum class DayOwner { PREVIOUS_MONTH, THIS_MONTH, NEXT_MONTH }
