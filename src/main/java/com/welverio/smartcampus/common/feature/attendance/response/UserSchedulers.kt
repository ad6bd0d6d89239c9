/*
 * Groups the teacher and student schedules that Gson reads from the teacher and student keys;
 * either list may be null. error() returns two empty lists rather than nulls.
 */
package com.welverio.smartcampus.common.feature.attendance.response

import com.google.gson.annotations.SerializedName

data class UserSchedulers(@SerializedName("teacher") val teacherScheduler: List<UserScheduler>?, @SerializedName("student") val studentScheduler: List<UserScheduler>?) {

    companion object {
        fun error(): UserSchedulers {
            return UserSchedulers(arrayListOf(), arrayListOf())
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserSchedulers) return false

        if (teacherScheduler != other.teacherScheduler) return false
        if (studentScheduler != other.studentScheduler) return false

        return true
    }

    override fun hashCode(): Int {
        // A null list is folded to 0, while an empty list hashes to 1, so the two differ here just
        // as they differ under equals.
        var result = teacherScheduler?.hashCode() ?: 0
        result = 31 * result + (studentScheduler?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "UserSchedulers(teacherScheduler=$teacherScheduler, studentScheduler=$studentScheduler)"
    }
}
