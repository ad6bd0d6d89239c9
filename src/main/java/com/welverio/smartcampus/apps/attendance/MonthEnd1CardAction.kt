/*
 * Picks a day's first off-duty card into a shared reference, preferring a list2 card when list1
 * also matched; when neither list matches, it synthesizes a missing card and inserts it into the
 * shared list.
 */
package com.welverio.smartcampus.apps.attendance

import com.welverio.smartcampus.common.net.api.response.GetCalenderCardRsp
import kotlin.jvm.internal.Ref

/**
 * The Ref boxes let the caller read the chosen card and the updated insert count after invoke.
 */
class MonthEnd1CardAction(private val end1Card1: Ref.ObjectRef<GetCalenderCardRsp.DayCardItem?>,
                          private val searchNodeCard: SearchNodeCard,
                          private val dTime: String,
                          private val addItem: MonthAddItemAction,
                          private val interval: Ref.IntRef,
                          private val day: GetCalenderCardRsp.DayCard,
                          private val fragment: AttendanceClockFragment)
    : () -> Unit {

    override fun invoke() {
        //第一次下班卡
        end1Card1.element = searchNodeCard(1, 2, fragment.list1, 1)
        if (end1Card1.element != null) {
            //需要关联得到第二次上班卡
            val searchNodeCard2 = searchNodeCard(1, 2, fragment.list2, 2)
            // With a list2 match, the list1 card is retitled as a success with an empty label, and
            // the reference moves to the list2 card.
            if (searchNodeCard2 != null) {
                end1Card1.element!!.title = "打卡成功"
                end1Card1.element!!.label = ""
                end1Card1.element = searchNodeCard2
            }
        } else {
            end1Card1.element = searchNodeCard(1, 2, fragment.list2, 2)
            // A card is made only if neither list matched, handleTime accepts the day for
            // TWO_END1, and attendanceGroup is 0.
            if (end1Card1.element == null && fragment.handleTime(day.dtime, TWO_END1) && day.attendanceGroup == 0) {
                // job 0: staff wording, otherwise student wording
                val w = fragment.currentChooseRoles?.job == 0
                val cardItem = GetCalenderCardRsp.DayCardItem(dtime = dTime, check_hours = TWO_END1,
                        card_type = 2, title = if (w) "下班未打卡" else "离校未打卡", label = "缺卡",
                        cardType = "", cardKind = 1, attdanceGroup = day.attendanceGroup, abnoramlFlag = true)
                day.exceptionCard = true
                // Example: list0 size 2, list1 size 1 and interval 0 give index 3; interval then
                // becomes 1.
                addItem(fragment.list0.size + fragment.list1.size + interval.element, cardItem)
                interval.element++
            }
        }
    }
}
