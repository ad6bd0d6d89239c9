/*
 * Shows a calendar dialog for a clicked day card; its second callback asks the fragment to record
 * a clock entry for the card's infoid.
 */
package com.welverio.smartcampus.apps.attendance

import android.view.View
import com.welverio.smartcampus.common.net.api.response.GetCalenderCardRsp

class CalendarDialogClickListener(private val adapter: ClockCardAdapter,
                                  private val viewHolder: AttendanceClockFragment.ViewHolder,
                                  private val item: GetCalenderCardRsp.DayCardItem)
    : View.OnClickListener {

    override fun onClick(v: View) {
        // Job is passed as null when no role has been chosen.
        CalendarDialog(adapter.fragment.context!!, {}, {
            adapter.fragment.setClockRecord(item.infoid, adapter.fragment.currentChooseRoles?.job)
        }).show()
    }
}
