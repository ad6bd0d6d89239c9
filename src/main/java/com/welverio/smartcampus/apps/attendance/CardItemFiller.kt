/*
 * Sets the title, label and content text on each card item of one day, choosing exit or entry
 * wording from the item's io value and the device type. For attendance group 1, the first non-exit
 * item gets its content from EnterText and is marked as a node; the BooleanRef records that this
 * has happened.
 */
package com.welverio.smartcampus.apps.attendance

import com.welverio.smartcampus.common.net.api.response.GetCalenderCardRsp
import kotlin.jvm.internal.Ref

class CardItemFiller : (GetCalenderCardRsp.DayCardItem) -> Unit {

    private lateinit var haveStart1: Ref.BooleanRef
    private lateinit var enter: EnterText
    private lateinit var day: GetCalenderCardRsp.DayCard
    private lateinit var fragment: AttendanceClockFragment

    constructor(
            haveStart1: Ref.BooleanRef,
            enter: EnterText,
            day: GetCalenderCardRsp.DayCard,
            fragment: AttendanceClockFragment
    ) {
        this.haveStart1 = haveStart1
        this.enter = enter
        this.day = day
        this.fragment = fragment
    }

    override fun invoke(it: GetCalenderCardRsp.DayCardItem) {
        if (it.io == 2) {
            it.title = "打卡成功"
            it.label = ""
            it.content = if (it.isFaceDevice()) "人脸识别离校" else "刷卡离校"
        } else {
            it.title = "打卡成功"
            it.label = ""
            it.content = if (it.isFaceDevice()) "人脸识别进校" else "刷卡进校"
            // haveStart1 is shared by reference, so only the first non-exit item seen for the day
            // becomes the node. Later entries keep the plain entry text.
            if (day.attendanceGroup == 1 && !haveStart1.element) {
                it.node = true
                it.content = enter.invoke(it)
                haveStart1.element = true
            }
        }
    }

}
