/*
 * Holds a user's role, school, class, counters and messaging-account fields, read from JSON
 * through the SerializedName keys and passed between Android components as a Parcelable. The
 * Parcel constructor must read the fields in exactly the order writeToParcel writes them, or every
 * later field is read from the wrong slot. The nullable Int fields albumNum and parentNum each
 * take a presence flag followed by the value. CREATOR is what Android calls to rebuild an instance
 * from a parcel.
 */
package com.welverio.smartcampus.common.data

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class User(
    @SerializedName("job")
    var job: Int = 1,
    @SerializedName("roleId")
    var roleId: Int,
    @SerializedName("roleUid")
    var roleUid: Int,
    @SerializedName("roleName")
    var roleName: String? = null,
    @SerializedName("schoolId")
    var schoolId: Int,
    @SerializedName("schoolName")
    var schoolName: String? = null,
    @SerializedName("deptName")
    var deptName: String = "",
    @SerializedName("imgUrl")
    var imgUrl: String? = "",
    @SerializedName("classId")
    var classId: Long,
    @SerializedName("className")
    var className: String,
    @SerializedName("albumNum")
    var albumNum: Int?,
    @SerializedName("accid")
    var accid: String? = null,
    @SerializedName("accToken")
    var accToken: String? = null,
    @SerializedName("relation")
    var relation: String? = null,
    @SerializedName("todoNum")
    var todoNum: Int = 0,
    @SerializedName("homeWorkNum")
    var homeWorkNum: Int = 0,
    @SerializedName("noticeNum")
    var noticeNum: Int = 0,
    @SerializedName("parentNum")
    var parentNum: Int?
) : Parcelable {

    /**
     * Reads each value in declaration order to match writeToParcel. deptName and className are
     * force-unwrapped, so a null string read at either position throws.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString(),
        parcel.readLong(),
        parcel.readString()!!,
        // nullable ints are stored as a presence flag followed by the value
        if (parcel.readInt() != 0) parcel.readInt() else null,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        if (parcel.readInt() != 0) parcel.readInt() else null
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(job)
        parcel.writeInt(roleId)
        parcel.writeInt(roleUid)
        parcel.writeString(roleName)
        parcel.writeInt(schoolId)
        parcel.writeString(schoolName)
        parcel.writeString(deptName)
        parcel.writeString(imgUrl)
        parcel.writeLong(classId)
        parcel.writeString(className)
        // For example, albumNum 5 is written as 1 then 5, and null as a single 0. The constructor
        // reads the flag first and reads the value only when the flag is nonzero.
        if (albumNum != null) {
            parcel.writeInt(1)
            parcel.writeInt(albumNum!!)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(accid)
        parcel.writeString(accToken)
        parcel.writeString(relation)
        parcel.writeInt(todoNum)
        parcel.writeInt(homeWorkNum)
        parcel.writeInt(noticeNum)
        if (parentNum != null) {
            parcel.writeInt(1)
            parcel.writeInt(parentNum!!)
        } else {
            parcel.writeInt(0)
        }
    }

    /**
     * Returning 0 declares no special contents, such as file descriptors, in the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    fun totalNum() = todoNum + homeWorkNum + noticeNum

    /**
     * The companion object is named CREATOR so that Android's Parcelable lookup finds it. newArray
     * returns a null-filled array of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<User> {
        override fun createFromParcel(parcel: Parcel): User {
            return User(parcel)
        }

        override fun newArray(size: Int): Array<User?> {
            return arrayOfNulls(size)
        }
    }
}
