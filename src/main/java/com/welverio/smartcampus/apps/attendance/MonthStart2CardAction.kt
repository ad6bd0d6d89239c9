/*
 * Picks a day's second on-duty card into a shared reference, searching list2 and then list3; when
 * neither matches, a missing card is synthesized and inserted into the shared list.
 */
package com.welverio.smartcampus.apps.attendance

import com.welverio.smartcampus.common.net.api.response.GetCalenderCardRsp
import kotlin.jvm.internal.Ref

class MonthStart2CardAction(private val start2Card: Ref.ObjectRef<GetCalenderCardRsp.DayCardItem?>,
                            private val searchNodeCard: SearchNodeCard,
                            private val dTime: String,
                            private val addItem: MonthAddItemAction,
                            private val interval: Ref.IntRef,
                            private val day: GetCalenderCardRsp.DayCard,
                            private val fragment: AttendanceClockFragment)
    : () -> Unit {

    override fun invoke() {
        //第二次上班卡
        start2Card.element = searchNodeCard(2, 1, fragment.list2, 2)
        if (start2Card.element == null) {
            start2Card.element = searchNodeCard(2, 1, fragment.list3, 3)
            // A card is made only if both searches failed, handleTime accepts the day for
            // TWO_START2, and attendanceGroup is 0.
            if (start2Card.element == null && fragment.handleTime(day.dtime, TWO_START2) && day.attendanceGroup == 0) {
                // job 0: staff wording, otherwise student wording
                val w = fragment.currentChooseRoles?.job == 0
                val cardItem = GetCalenderCardRsp.DayCardItem(dtime = dTime, check_hours = TWO_START2,
                        card_type = 1, title = if (w) "上班未打卡" else "进校未打卡", label = "缺卡",
                        cardType = "", cardKind = 2, attdanceGroup = day.attendanceGroup, abnoramlFlag = true)
                day.exceptionCard = true
                // The card goes after list0 through list2 plus earlier inserts; e.g. sizes 2, 1, 0
                // and interval 1 give index 4, and interval then becomes 2.
                addItem(fragment.list0.size + fragment.list1.size + fragment.list2.size + interval.element, cardItem)
                interval.element++
            }
        }
    }
}
