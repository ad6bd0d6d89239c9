package com.welverio.smartcampus.apps.attendance

import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import java.time.DayOfWeek
import java.time.temporal.WeekFields
import java.util.Locale

fun TextView.setTextColorRes(@ColorRes color: Int) = setTextColor(ContextCompat.getColor(context, color))

/**
 * The seven days of the week, starting on the first day of week of the default locale
 * (Sunday for China and the US, Monday for most of Europe).
 */
fun daysOfWeekFromLocale(): Array<DayOfWeek> {
    val firstDayOfWeek = WeekFields.of(Locale.getDefault()).firstDayOfWeek
    val days = DayOfWeek.values()
    return Array(7) { days[(firstDayOfWeek.ordinal + it) % 7] }
}
