/*
 * Holds one applicant record that Gson fills from JSON, using the shown key names, and carries it
 * between Android components through a Parcel. writeToParcel writes the twelve fields in
 * declaration order. The Parcel constructor, called from CREATOR.createFromParcel, reads them back
 * in that same order, so both lists must change together.
 */
package com.welverio.smartcampus.common.feature.message.response

import android.os.Parcel
import android.os.Parcelable
import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.google.gson.annotations.SerializedName

/**
 * 申请人信息
 */
data class Applicant(
    @SerializedName("cid")
    val classId: Long?,
    @SerializedName("cname")
    val className: String?,
    @SerializedName("createtime")
    val createTime: String,
    val phone: String,
    val relation: String?,
    @SerializedName("sname")
    val studentName: String,
    var status: Int,
    @SerializedName("tuid")
    val userId: Long,
    @SerializedName("tuname")
    val username: String,
    @SerializedName("type")
    val userType: Int,
    val avatar: String? = null,
    @SerializedName("schoolname")
    val schoolName: String?
) : MultiItem(), Parcelable {

    /**
     * Each read must match the type and position of the matching write in writeToParcel; one
     * shifted entry misassigns every later field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readLong(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString()
    )

    // Type code 0 means teacher; every other value gives false.
    val isTeacher: Boolean
        get() = userType == 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null classId is written as 0, so after a round trip it comes back as 0L rather than
        // null.
        parcel.writeLong(classId ?: 0)
        parcel.writeString(className)
        parcel.writeString(createTime)
        parcel.writeString(phone)
        parcel.writeString(relation)
        parcel.writeString(studentName)
        parcel.writeInt(status)
        parcel.writeLong(userId)
        parcel.writeString(username)
        parcel.writeInt(userType)
        parcel.writeString(avatar)
        parcel.writeString(schoolName)
    }

    /**
     * Returning 0 declares that the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this object by the name CREATOR to rebuild Applicant instances and arrays
     * from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<Applicant> {
        override fun createFromParcel(parcel: Parcel): Applicant {
            return Applicant(parcel)
        }

        override fun newArray(size: Int): Array<Applicant?> {
            return arrayOfNulls(size)
        }
    }

}
