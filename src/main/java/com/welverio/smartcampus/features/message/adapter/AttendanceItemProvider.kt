/*
 * Turns a ClockData clock-in record into an attendance row of the message list, registered under
 * VIEW_TYPE_ATTENDANCE with layout item_msg_attendance; convert writes the record's fields
 * straight into text views and getTitle builds the heading.
 */
package com.welverio.smartcampus.features.message.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.welverio.smartcampus.common.feature.attendance.response.ClockData

class AttendanceItemProvider : BaseItemProvider<ClockData, BaseViewHolder>() {
    override fun convert(helper: BaseViewHolder, data: ClockData, position: Int) {
        helper.setText(R.id.titleTv, getTitle(data))
                .setText(R.id.dateTv, data.date)
                .setText(R.id.clockTimeTv, data.time)
                .setText(R.id.cardNoTv, data.cardNum)
                .setText(R.id.messageTimeTv, data.date + data.time)
                .setText(R.id.deviceNameTv, data.entranceName)
    }

    /**
     * Joins clockUsername, a fixed clocked-in phrase and a direction word: type 1 gives the entry
     * word, and every other type value gives the exit word.
     */
    private fun getTitle(data: ClockData): String =
            "${data.clockUsername}已打卡${if (data.type == 1) "进园" else "出园"}"

    override fun viewType(): Int = MultiItem.VIEW_TYPE_ATTENDANCE

    override fun layout(): Int = R.layout.item_msg_attendance
}
