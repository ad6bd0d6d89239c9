/*
 * Holds one class entry that Gson reads from JSON, with short JSON keys mapped onto readable
 * property names. It is made Parcelable by hand so it can be passed between Android components.
 * writeToParcel and CREATOR must handle the same fields in the same order and with the same types;
 * otherwise unparcelled values shift into the wrong properties.
 */
package com.welverio.smartcampus.common.feature.dynamic.response

import android.os.Parcel
import android.os.Parcelable
import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.welverio.smartcampus.common.extensions.empty
import com.google.gson.annotations.SerializedName

@SuppressWarnings("SpellCheckingInspection")
data class ClassInfo(
    @SerializedName("cid")
    val classId: Long,
    @SerializedName("cname")
    val className: String,
    @SerializedName("tuid")
    val userId: Long,
    val homeWorkNum: Int = 0,
    val noticeNum: Int = 0,
    val num: Int? = 0
) : MultiItem() {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(classId)
        dest.writeString(className)
        dest.writeLong(userId)
        dest.writeInt(homeWorkNum)
        dest.writeInt(noticeNum)
        // presence flag followed by the value for the nullable num
        if (num != null) {
            dest.writeInt(1)
            dest.writeInt(num)
        } else {
            dest.writeInt(0)
        }
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<ClassInfo> {
            // The !! relies on className always being written, which holds because it is a
            // non-null String. The last argument reads the presence flag first: 0 gives null, and
            // any other value reads the int that follows.
            override fun createFromParcel(source: Parcel) = ClassInfo(
                source.readLong(),
                source.readString()!!,
                source.readLong(),
                source.readInt(),
                source.readInt(),
                if (source.readInt() != 0) source.readInt() else null
            )
            override fun newArray(size: Int) = arrayOfNulls<ClassInfo>(size)
        }

        @JvmStatic
        fun empty() = ClassInfo(0L, String.empty(), 0L)
    }
}
