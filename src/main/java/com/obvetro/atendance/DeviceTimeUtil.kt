/*
 * Keeps the device's start and end time strings as process-wide singleton state and checks a
 * proposed start or end against the stored opposite time. If either time contains the default
 * marker, the check is skipped and counts as accepted. Otherwise comparisonTime decides. The
 * changed checks never store anything, so callers update values through setTime or the refresh
 * methods.
 */
package com.obvetro.atendance

object DeviceTimeUtil {

    val TAG = "DeviceTimeUtil"

    var deviceStartTime = ""
    var deviceEndTime = ""

    var defaultStartTime = "手动"
        private set
    var defaultEndTime = "手动"
        private set

    fun setTime(startTime: String, endTime: String) {
        deviceStartTime = startTime
        deviceEndTime = endTime
    }

    fun refreshStartTime(startTime: String) {
        deviceStartTime = startTime
    }

    fun rerfeshEndTime(endTime: String) {
        deviceEndTime = endTime
    }


    fun changedStartTime(startTime: String):Boolean{
        // For example, with stored end "18:00", a new start of "17:30" gives 1730 - 1800 = -70,
        // which is outside both ranges, so the result is false.
        return if (!(startTime.contains(defaultStartTime) || (deviceEndTime.contains(defaultEndTime)))) {
            comparisonTime(startTime,deviceEndTime)
        } else {
            true
        }
    }


    fun changedEndTime(endTime: String):Boolean{
        return if (!(deviceStartTime.contains(defaultStartTime) || (endTime.contains(defaultEndTime)))) {
            comparisonTime(deviceStartTime,endTime)
        } else {
            true
        }
    }

    /**
     * Returns true when the two "HH:mm" times differ by at least one hour in either direction.
     */
    fun comparisonTime(startTime: String, endTime: String): Boolean {
        val splitStart = startTime.split(":")
        val splitEnd = endTime.split(":")
        //可延伸至时分秒
        return if (splitStart.size > 1 && splitEnd.size > 1) {
            // Encodes as hour*100+minute: "09:30" gives 930 and "10:45" gives 1045, so d = -115
            // falls in -2300..-100 and the result is true. Non-numeric parts throw
            // NumberFormatException.
            val asInt = splitStart[0].toInt() * 100 + splitStart[1].toInt()
            val asInt1 = splitEnd[0].toInt() * 100 + splitEnd[1].toInt()
            val d = asInt - asInt1
            if ((d in -2300..-100) || (d in 100..2300)) {
                true
            } else {
                false
            }
        } else {
            false
        }
    }


}
