/*
 * Picks one card of the requested io direction from a list and labels it for one of four groups.
 * It returns null when no card matches. Groups 0 and 2 are entry nodes whose content may come from
 * EnterText; groups 1 and 3 get exit content. Any label other than the normal one also sets
 * day.exceptionCard, so one late or early card flags the whole day.
 */
package com.welverio.smartcampus.apps.attendance

import com.welverio.smartcampus.common.net.api.response.GetCalenderCardRsp
import kotlin.jvm.internal.Ref

class SearchNodeCard : (Int, Int, ArrayList<GetCalenderCardRsp.DayCardItem>, Int) -> GetCalenderCardRsp.DayCardItem? {

    private lateinit var enter: EnterText
    private lateinit var haveStart1: Ref.BooleanRef
    private lateinit var day: GetCalenderCardRsp.DayCard
    private lateinit var fragment: AttendanceClockFragment

    constructor(
            enter: EnterText,
            haveStart1: Ref.BooleanRef,
            day: GetCalenderCardRsp.DayCard,
            fragment: AttendanceClockFragment
    ) {
        this.enter = enter
        this.haveStart1 = haveStart1
        this.day = day
        this.fragment = fragment
    }

    override fun invoke(group: Int, io: Int, list: ArrayList<GetCalenderCardRsp.DayCardItem>, startCard1: Int): GetCalenderCardRsp.DayCardItem? {
        // filter keeps the list order, so which card counts as first or last depends on how the
        // caller ordered the list.
        val filterList = list.filter { it.io == io }
        if (filterList.isNotEmpty()) {
            // Entry records use the earliest card, all others the latest
            val item = if (io == 1) filterList.first() else filterList.last()
            // A group outside 0..3 leaves the item's text unchanged, but the item is still
            // returned.
            when (group) {
                0 -> {
                    item.title = if (fragment.currentChooseRoles?.job == 0) "上班打卡" else "进校打卡"
                    // Only startCard1 == 0 counts as normal. For example, StartCardSearch passes 0
                    // for list0 and 1 for list1, so a card found only in list1 is labelled late.
                    item.label = if (startCard1 == 0) "正常" else {
                        day.exceptionCard = true
                        "迟到"
                    }
                    item.node = true
                    item.content = enter.invoke(item)
                }
                1 -> {
                    item.title = if (fragment.currentChooseRoles?.job == 0) "下班打卡" else "离校打卡"
                    // Group 1 is normal only when startCard1 is 2, and group 3 only when it is 4.
                    item.label = if (startCard1 == 2) "正常" else {
                        day.exceptionCard = true
                        "早退"
                    }
                    item.content = if (item.isFaceDevice()) "人脸识别离校" else "刷卡离校"
                }
                2 -> {
                    item.title = if (fragment.currentChooseRoles?.job == 0) "上班打卡" else "进校打卡"
                    item.label = if (startCard1 == 2) {
                        "正常"
                    } else {
                        day.exceptionCard = true
                        "迟到"
                    }
                    item.node = true
                    // nodeCenter mirrors whether an earlier node was already placed. This class
                    // only reads haveStart1 and never sets it.
                    item.nodeCenter = haveStart1.element
                    item.content = if (!haveStart1.element) {
                        enter.invoke(item)
                    } else {
                        if (item.isFaceDevice()) "人脸识别进校" else "刷卡进校"
                    }
                }
                3 -> {
                    item.title = if (fragment.currentChooseRoles?.job == 0) "下班打卡" else "离校打卡"
                    item.label = if (startCard1 == 4) {
                        "正常"
                    } else {
                        day.exceptionCard = true
                        "早退"
                    }
                    item.content = if (item.isFaceDevice()) "人脸识别离校" else "刷卡离校"
                }
            }
            return item
        } else return null
    }

}
