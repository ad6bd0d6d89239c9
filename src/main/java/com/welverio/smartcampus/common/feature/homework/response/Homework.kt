/*
 * Response model for one homework entry in a list, mapped by Gson and usable as a MultiItem. The
 * integer flags are read through small boolean helpers rather than compared directly.
 */
package com.welverio.smartcampus.common.feature.homework.response

import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.google.gson.annotations.SerializedName

/**
 * submitted is a var, so its value can change after parsing, and the helpers below read the
 * current value.
 */
data class Homework(
        @SerializedName("iscommit")
        var submitted: Int,
        @SerializedName("isonline")
        val submitOnline: Int,
        @SerializedName("subname")
        val title: String,
        @SerializedName("tcontent")
        val content: String,
        @SerializedName("tid")
        val teacherId: Long,
        @SerializedName("time")
        val publishedTime: String,
        @SerializedName("tkid")
        val id: Long,
        @SerializedName("tname")
        val teacherName: String,
        val week: String
) : MultiItem() {
    /**
     * Only the value 1 counts as online submission; 0 or any other number returns false.
     */
    fun submitOnline(): Boolean {
        return submitOnline == 1
    }

    fun submitted(): Boolean {
        return submitted == 1
    }

    /**
     * Only the value 2 returns true; for 1 both this and submitted() differ, and for 0 both return
     * false.
     */
    fun needSubmitted(): Boolean {
        return submitted == 2
    }
}
