/*
 * Carries one class's ids, name and counters, and passes between Android components as a
 * Parcelable. writeToParcel and Creator.createFromParcel must use the same field order: a long, a
 * string, a long, five ints (the boolean as 0 or 1), then a flagged optional num. Changing either
 * method means changing the other.
 */
package com.welverio.smartcampus.common.data

import android.os.Parcel
import android.os.Parcelable

import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.welverio.smartcampus.common.extensions.empty

data class ClassInfo(
        val cid: Long,
        val cname: String,
        val tuid: Long,
        val homeWorkNum: Int = 0,
        val noticeNum: Int = 0,
        val hasUnreadAbsence: Boolean = false,
        val studentCount: Int = 0,
        val teacherCount: Int = 0,
        val num: Int? = 0
) : MultiItem() {

    /**
     * Adds only homework and notices, e.g. 3 + 2 gives 5; the student and teacher counts are left
     * out.
     */
    fun totalNum(): Int = homeWorkNum + noticeNum

    class Creator : Parcelable.Creator<ClassInfo> {
        override fun createFromParcel(parcel: Parcel): ClassInfo {
            // Reading the flag first means a null num takes up one int, and a set num takes up
            // two.
            return ClassInfo(
                    parcel.readLong(),
                    parcel.readString(),
                    parcel.readLong(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt() != 0,
                    parcel.readInt(),
                    parcel.readInt(),
                    if (parcel.readInt() != 0) parcel.readInt() else null
            )
        }

        override fun newArray(size: Int): Array<ClassInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ClassInfo> = Creator()

        @JvmStatic
        fun empty(): ClassInfo = ClassInfo(0, String.empty(),0)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(cid)
        parcel.writeString(cname)
        parcel.writeLong(tuid)
        parcel.writeInt(homeWorkNum)
        parcel.writeInt(noticeNum)
        // Read back with != 0, so any nonzero int becomes true.
        parcel.writeInt(if (hasUnreadAbsence) 1 else 0)
        parcel.writeInt(studentCount)
        parcel.writeInt(teacherCount)
        // Presence flag first, then the value only when num is set
        parcel.writeInt(num?.let { 1 } ?: 0)
        num?.let { parcel.writeInt(it) }
    }
}
