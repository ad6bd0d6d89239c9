/*
 * Describes one schedule period read from JSON by Gson and shown as an item in a multi-type list.
 * The names list is filled from either the teacher or the classes key, so one class serves both
 * sides of a schedule. Equality and hashing use every field, including the mutable type.
 */
package com.welverio.smartcampus.common.feature.attendance.response

import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.google.gson.annotations.SerializedName

data class UserScheduler(@SerializedName("crid")
                         val id: Long,
                         @SerializedName("cname")
                         val periodName: String,
                         val count: Int,
                         @SerializedName(value = "teacher", alternate = ["classes"])
                         val names: List<String>?,
                         val time: String,
                         val week: List<String>?,
                         var type: Int = 0) : MultiItem() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserScheduler) return false

        if (id != other.id) return false
        if (periodName != other.periodName) return false
        if (count != other.count) return false
        if (names != other.names) return false
        if (time != other.time) return false
        if (week != other.week) return false
        if (type != other.type) return false

        return true
    }

    /**
     * A null list contributes 0 to the hash. Because type feeds the hash, changing it after
     * storing the item in a hash-based set or map changes the bucket it belongs in.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + periodName.hashCode()
        result = 31 * result + count
        result = 31 * result + (names?.hashCode() ?: 0)
        result = 31 * result + time.hashCode()
        result = 31 * result + (week?.hashCode() ?: 0)
        result = 31 * result + type
        return result
    }

    override fun toString(): String {
        return "UserScheduler(id=$id, periodName=$periodName, count=$count, names=$names, time=$time, week=$week, type=$type)"
    }
}
