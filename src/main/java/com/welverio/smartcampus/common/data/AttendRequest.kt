/*
 * Carries uid, sid, a nullable cid and a datetime string, and nests two Parcelable types.
 * AttendInfo writes its list size and then each Record in turn. Its CREATOR reads the size first
 * and rebuilds that many Records in the same order. Record writes four strings and then two ints,
 * and reading must follow that exact sequence because a Parcel stores values without names.
 */
package com.welverio.smartcampus.common.data

import android.os.Parcel
import android.os.Parcelable

data class AttendRequest(
        val uid: Long,
        val sid: Int,
        val cid: Long?,
        val datetime: String
) {

    data class AttendInfo(
            var clockRecordConfirmList: List<Record>) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // The count is written first so createFromParcel knows how many Records follow; a list
            // of 3 writes 3 and then three Records.
            parcel.writeInt(clockRecordConfirmList.size)
            clockRecordConfirmList.forEach { it.writeToParcel(parcel, 0) }
        }

        companion object CREATOR : Parcelable.Creator<AttendInfo> {
            override fun createFromParcel(parcel: Parcel): AttendInfo {
                val size = parcel.readInt()
                val list = ArrayList<Record>(size)
                // Counting from size down to 1 runs exactly size times, and a size of 0 yields an
                // empty list.
                for (i in size downTo 1) {
                    list.add(Record.CREATOR.createFromParcel(parcel))
                }
                return AttendInfo(list)
            }

            override fun newArray(size: Int): Array<AttendInfo?> {
                return arrayOfNulls(size)
            }
        }

    }

    data class Record(
            val ctime: String,
            val conRelation: String,
            val fetchRelation: String,
            val day: String,
            val usertype: Int,
            val type: Int) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * This write order must match the read order in createFromParcel below, or the fields
         * shift and the ints are read from string slots.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(ctime)
            parcel.writeString(conRelation)
            parcel.writeString(fetchRelation)
            parcel.writeString(day)
            parcel.writeInt(usertype)
            parcel.writeInt(type)
        }

        companion object CREATOR : Parcelable.Creator<Record> {

            override fun createFromParcel(parcel: Parcel): Record {
                return Record(
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readInt(),
                        parcel.readInt())
            }

            override fun newArray(size: Int): Array<Record?> {
                return arrayOfNulls(size)
            }
        }
    }
}
