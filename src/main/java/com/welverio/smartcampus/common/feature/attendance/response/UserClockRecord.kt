/*
 * Carries one user's clock records as parsed by Gson, with the JSON keys data, tuid and tuname
 * mapped onto recordList, userId and username. Equality and hashing cover all four fields, and
 * error() supplies an empty record with count 0 and userId 0.
 */
package com.welverio.smartcampus.common.feature.attendance.response

import com.welverio.smartcampus.common.extensions.empty
import com.google.gson.annotations.SerializedName

data class UserClockRecord(val count: Int, @SerializedName("data") val recordList: List<ClockRecord>, @SerializedName("tuid") val userId: Long, @SerializedName("tuname") val username: String) {
    companion object {

        fun error(): UserClockRecord {
            return UserClockRecord(0, listOf(), 0L, String.empty())
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserClockRecord) return false

        if (count != other.count) return false
        // List equality is element by element, so ClockRecord's own equals decides whether two
        // records match.
        if (recordList != other.recordList) return false
        if (userId != other.userId) return false
        if (username != other.username) return false

        return true
    }

    override fun hashCode(): Int {
        var result = count
        result = 31 * result + recordList.hashCode()
        result = 31 * result + userId.hashCode()
        result = 31 * result + username.hashCode()
        return result
    }

    override fun toString(): String {
        return "UserClockRecord(count=$count, recordList=$recordList, userId=$userId, username=$username)"
    }


}
