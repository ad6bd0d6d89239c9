/*
 * Builds the content string for an entry card. Items with temperature data use their temperStatus;
 * all other items fall back to face-device or card-swipe entry text.
 */
package com.welverio.smartcampus.apps.attendance

import com.welverio.smartcampus.common.net.api.response.GetCalenderCardRsp

class EnterText : (GetCalenderCardRsp.DayCardItem) -> String {

    private lateinit var day: GetCalenderCardRsp.DayCard
    private lateinit var fragment: AttendanceClockFragment

    constructor(day: GetCalenderCardRsp.DayCard, fragment: AttendanceClockFragment) {
        this.day = day
        this.fragment = fragment
    }

    override fun invoke(it: GetCalenderCardRsp.DayCardItem): String {
        return if (it.isHasTemp()) {
            // Status 0 uses the plain device text and 1 uses a fixed message. Status 4 adds a
            // suffix that depends on currentChooseRoles.job. Any other status gets the generic
            // high-temperature text.
            when (it.temperStatus) {
                0 -> {
                    if (it.isFaceDevice()){
                        "人脸识别进校"
                    }else{
                        "刷卡进校"
                    }
                }
                1 -> "未测出体温"
                // When temperType is 1, a manual-measurement prefix comes before the temperature
                // value.
                4 -> "${if (it.temperType == 1) "人工测量，" else ""}体温${it.temperature}°C，\n体温过高,${if (fragment.currentChooseRoles?.job == 0) "已返回就医" else "被家长接回"}"
                else -> {
                    "${if (it.temperType == 1) "人工测量，" else ""}体温${it.temperature}°C，体温过高"
                }
            }
        } else {
            if (it.isFaceDevice()){
                "人脸识别进校"
            }else{
                "刷卡进校"
            }
        }
    }
}
