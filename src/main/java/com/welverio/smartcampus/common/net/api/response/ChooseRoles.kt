/*
 * Carries one selectable role, with its school, department and picture, which Gson decodes and a
 * Parcel carries between components. Its three nullable Int fields use the flag-then-value layout,
 * and its strings are written directly. The Parcel constructor must mirror writeToParcel field for
 * field.
 */
package com.welverio.smartcampus.common.net.api.response

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * job defaults to 1 only when the constructor is called without it. If job was set to null,
 * writeToParcel stores flag 0, and reading the parcel restores null, not 1.
 */
data class ChooseRoles(
    @SerializedName("job")
    var job: Int? = 1,
    @SerializedName("roleId")
    var roleId: Int?= null,
    @SerializedName("roleName")
    var roleName: String? = null,
    @SerializedName("schoolId")
    var schoolId: Int?= null,
    @SerializedName("schoolName")
    var schoolName: String? = null,
    @SerializedName("deptName")
    var deptName: String = "",
    @SerializedName("pictureUrl")
    var pictureUrl: String = ""
) : Parcelable
{
    // deptName and pictureUrl are non-null, so writeToParcel always writes a real string for each.
    // The two !! reads rely on that and would throw if the parcel held null at those positions.
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) parcel.readInt() else null,
        if (parcel.readInt() != 0) parcel.readInt() else null,
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readInt() else null,
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString()!!
    )
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        job?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)

        roleId?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)

        parcel.writeString(roleName)
        schoolId?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        parcel.writeString(schoolName)
        parcel.writeString(deptName)
        parcel.writeString(pictureUrl)
    }

    companion object CREATOR : Parcelable.Creator<ChooseRoles> {
        override fun createFromParcel(parcel: Parcel): ChooseRoles {
            return ChooseRoles(parcel)
        }

        override fun newArray(size: Int): Array<ChooseRoles?> {
            return arrayOfNulls(size)
        }
    }
}
