/*
 * Supplies the fragment's list adapter as a no-argument function, building it with a China-locale
 * calendar for the date text and the teacher-side submitted-work row layout.
 */
package com.welverio.smartcampus.apps.classwork

import com.welverio.smartcampus.R

import java.util.Calendar
import java.util.Locale

internal class AdapterFactory(private val fragment: SubmitedClassWorkListFragment) : (()->SubmitedClassWorkListAdapter) {
    override fun invoke(): SubmitedClassWorkListAdapter {
        return SubmitedClassWorkListAdapter(
            fragment = fragment,
            calender = Calendar.getInstance(Locale.CHINA),
            layout = R.layout.list_item_submited_class_work_for_teacher
        )
    }
}
