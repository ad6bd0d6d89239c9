/*
 * Picks a day's second off-duty card into a shared reference: a list3 match is marked successful
 * and replaced by a list4 match if one exists; with no match in either list, a missing card is
 * synthesized and inserted into the shared list.
 */
package com.welverio.smartcampus.apps.attendance

import com.welverio.smartcampus.common.net.api.response.GetCalenderCardRsp
import kotlin.jvm.internal.Ref

/**
 * The Ref boxes let the caller read the chosen card and the insert offset after invoke.
 */
class MonthEnd2CardAction(private val end2Card1: Ref.ObjectRef<GetCalenderCardRsp.DayCardItem?>,
                          private val searchNodeCard: SearchNodeCard,
                          private val dTime: String,
                          private val addItem: MonthAddItemAction,
                          private val interval: Ref.IntRef,
                          private val day: GetCalenderCardRsp.DayCard,
                          private val fragment: AttendanceClockFragment)
    : () -> Unit {

    override fun invoke() {
        //第二次下班卡
        end2Card1.element = searchNodeCard(3, 2, fragment.list3, 3)
        if (end2Card1.element != null) {
            //需要关联得到第三次上班卡
            val searchNodeCard2 = searchNodeCard(3, 2, fragment.list4, 4)
            if (searchNodeCard2 != null) {
                end2Card1.element!!.title = "打卡成功"
                end2Card1.element!!.label = ""
                end2Card1.element = searchNodeCard2
            }
        } else {
            end2Card1.element = searchNodeCard(3, 2, fragment.list4, 4)
            // A card is made only if neither list matched, handleTime accepts the day for
            // TWO_END2, and attendanceGroup is 0.
            if (end2Card1.element == null && fragment.handleTime(day.dtime, TWO_END2) && day.attendanceGroup == 0) {
                // job 0: staff wording, otherwise student wording
                val w = fragment.currentChooseRoles?.job == 0
                val cardItem = GetCalenderCardRsp.DayCardItem(dtime = dTime, check_hours = TWO_END2,
                        card_type = 2, title = if (w) "下班未打卡" else "离校未打卡", label = "缺卡",
                        cardType = "", cardKind = 3, attdanceGroup = day.attendanceGroup, abnoramlFlag = true)
                day.exceptionCard = true
                // The index sums the sizes of list0 through list3 plus interval; e.g. sizes 1, 1,
                // 1, 1 with interval 1 give 5.
                addItem(fragment.list0.size + fragment.list1.size + fragment.list2.size + fragment.list3.size + interval.element, cardItem)
            }
        }
    }
}
