/*
 * Holds one teacher record that can travel between Android components inside a Parcel and can be
 * shown as a pickable contact. The Parcel constructor must read fields in exactly the order
 * writeToParcel writes them. The ChooseContactItem properties map the teacher fields onto the
 * contact view, replacing missing values with empty strings.
 */
package com.welverio.smartcampus.common.net.api.response

import android.os.Parcel
import android.os.Parcelable
import com.welverio.smartcampus.common.extensions.empty
import com.welverio.smartcampus.common.feature.attendance.response.ChooseContactItem

data class TeacherModel(
    var headimg: String? = null,
    var isAdmin: Int? = 0,
    var schoolId: Int? = 0,
    var teacherId: Int? = 0,
    var teacherName: String? = null,
    var userId: Int? = 0
) : Parcelable, ChooseContactItem {
    /**
     * Reads a string, then flag-prefixed ints, matching writeToParcel; a flag of 0 gives null
     * without reading a value, so [1, 7] yields 7 and [0] yields null. Reordering one side only
     * shifts every later field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt()
            .let { if (it != 0) parcel.readInt() else null },
        parcel.readInt()
            .let { if (it != 0) parcel.readInt() else null },
        parcel.readInt()
            .let { if (it != 0) parcel.readInt() else null },
        parcel.readString(),
        parcel.readInt()
            .let { if (it != 0) parcel.readInt() else null }) {
    }

    /**
     * Each nullable Int is written as flag 1 plus its value, or a lone 0, so the reader can tell
     * null apart from a stored 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(headimg)
        if (isAdmin != null) {
            parcel.writeInt(1)
            parcel.writeInt(isAdmin!!)
        } else {
            parcel.writeInt(0)
        }
        if (schoolId != null) {
            parcel.writeInt(1)
            parcel.writeInt(schoolId!!)
        } else {
            parcel.writeInt(0)
        }
        if (teacherId != null) {
            parcel.writeInt(1)
            parcel.writeInt(teacherId!!)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(teacherName)
        if (userId != null) {
            parcel.writeInt(1)
            parcel.writeInt(userId!!)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The Parcelable framework looks up this CREATOR object to rebuild instances and arrays.
     */
    companion object CREATOR : Parcelable.Creator<TeacherModel> {
        override fun createFromParcel(parcel: Parcel): TeacherModel {
            return TeacherModel(parcel)
        }

        override fun newArray(size: Int): Array<TeacherModel?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * A null userId becomes an empty id rather than null.
     */
    override val id: String
        get() = userId?.toString() ?: String.empty()
    override val avatar: String?
        get() = headimg
    override val name: String
        get() = teacherName ?: String.empty()
    /**
     * Always empty for teachers, unlike id, which comes from userId.
     */
    override val uid: String
        get() = ""
}
