/*
 * Finds the day's first entry card and stores it in the shared start1Card ref. It tries list0 as
 * on time, then list1 as late. If neither has an entry card, handleTime accepts TWO_START1 and the
 * attendance group is 0, it inserts a synthetic missing-card item marked as an exception.
 */
package com.welverio.smartcampus.apps.attendance

import com.welverio.smartcampus.common.net.api.response.GetCalenderCardRsp
import kotlin.jvm.internal.Ref

class StartCardSearch : () -> Unit {

    private lateinit var start1Card: Ref.ObjectRef<GetCalenderCardRsp.DayCardItem?>
    private lateinit var searchNodeCard: SearchNodeCard
    private lateinit var dTime: String
    private lateinit var addItem: (position: Int, data: GetCalenderCardRsp.DayCardItem) -> Unit
    private lateinit var interval: Ref.IntRef
    private lateinit var day: GetCalenderCardRsp.DayCard
    private lateinit var fragment: AttendanceClockFragment

    constructor(
            start1Card: Ref.ObjectRef<GetCalenderCardRsp.DayCardItem?>,
            searchNodeCard: SearchNodeCard,
            dTime: String,
            addItem: (position: Int, data: GetCalenderCardRsp.DayCardItem) -> Unit,
            interval: Ref.IntRef,
            day: GetCalenderCardRsp.DayCard,
            fragment: AttendanceClockFragment
    ) {
        this.start1Card = start1Card
        this.searchNodeCard = searchNodeCard
        this.dTime = dTime
        this.addItem = addItem
        this.interval = interval
        this.day = day
        this.fragment = fragment
    }

    override fun invoke() {
        // Passing 0 as startCard1 makes SearchNodeCard label the found card normal.
        start1Card.element = searchNodeCard.invoke(0, 1, fragment.list0, 0)
        if (start1Card.element == null) {
            // Passing 1 makes any card found here late and sets day.exceptionCard.
            start1Card.element = searchNodeCard.invoke(0, 1, fragment.list1, 1)
            if (start1Card.element == null) {
                if (fragment.handleTime(day.dtime, TWO_START1)){
                    if (day.attendanceGroup == 0) {
                        val start18 = GetCalenderCardRsp.DayCardItem(
                                dTime = TWO_START1,
                                dTimeStr = dTime,
                                io = 1,
                                title = if (fragment.currentChooseRoles?.job == 0) "上班未打卡" else "进校未打卡",
                                label = "",
                                content = "缺卡",
                                isException = true,
                                status = 0,
                                attendanceGroup = day.attendanceGroup
                        )
                        day.exceptionCard = true
                        // The synthetic item is handed to addItem with list0.size as its position.
                        addItem(fragment.list0.size, start18)
                        // interval counts the inserted item through the shared IntRef, which the
                        // caller can read after this runs.
                        interval.element++
                    }
                }
            }
        }
    }

}
