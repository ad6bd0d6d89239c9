package com.welverio.smartcampus.common.net.api.response

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * 已读详情数据
 */
data class ReadDetailResp(
    @SerializedName("classId")
    var classId: Int? = null,
    @SerializedName("className")
    var className: String? = null,
    @SerializedName("readCount")
    var readCount: Int? = null,
    @SerializedName("readName")
    var readNames: List<String>? = null,
    @SerializedName("readParentUidList")
    var readParentUidList: List<Int>? = null,
    @SerializedName("unReadCount")
    var unReadCount: Int? = null,
    @SerializedName("unReadName")
    var unReadNames: List<String>? = null
) : Parcelable {
    // Nullable values are preceded by a 1/0 presence flag
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) parcel.readInt() else null,
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readInt() else null,
        parcel.createStringArrayList(),
        if (parcel.readInt() != 0) {
            val size = parcel.readInt()
            ArrayList<Int>(size).apply { repeat(size) { add(parcel.readInt()) } }
        } else {
            null
        },
        if (parcel.readInt() != 0) parcel.readInt() else null,
        parcel.createStringArrayList()
    )

    /**
     * Fields must be written in exactly the order the Parcel constructor reads them. Reordering or
     * adding a field shifts every later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The local copy lets the mutable property smart-cast to non-null.
        val classId = classId
        if (classId != null) {
            parcel.writeInt(1)
            parcel.writeInt(classId)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(className)
        val readCount = readCount
        if (readCount != null) {
            parcel.writeInt(1)
            parcel.writeInt(readCount)
        } else {
            parcel.writeInt(0)
        }
        // A null list round-trips as null through createStringArrayList.
        parcel.writeStringList(readNames)
        val readParentUidList = readParentUidList
        if (readParentUidList != null) {
            parcel.writeInt(1)
            // The size goes before the elements so the reader knows how many ints to read. For
            // example, [7, 9] is written as 1, 2, 7, 9.
            parcel.writeInt(readParentUidList.size)
            for (uid in readParentUidList) {
                parcel.writeInt(uid)
            }
        } else {
            parcel.writeInt(0)
        }
        val unReadCount = unReadCount
        if (unReadCount != null) {
            parcel.writeInt(1)
            parcel.writeInt(unReadCount)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeStringList(unReadNames)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the creator through the static CREATOR field, so the companion must keep this
     * name.
     */
    companion object CREATOR : Parcelable.Creator<ReadDetailResp> {
        override fun createFromParcel(parcel: Parcel): ReadDetailResp {
            return ReadDetailResp(parcel)
        }

        override fun newArray(size: Int): Array<ReadDetailResp?> {
            return arrayOfNulls(size)
        }
    }
}
