/*
 * Passes a class number and name between Android components as a Parcelable. The optional number
 * is written behind a presence flag, so the reader can restore null.
 */
package com.welverio.smartcampus.common.net.api.response

import android.os.Parcel
import android.os.Parcelable

data class ClassModel(
        var classId: Int? = null, //班级编号
        var className: String? = null  //班级名称
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // a leading flag marks whether classId is present
        val classId = classId
        if (classId != null) {
            parcel.writeInt(1)
            parcel.writeInt(classId)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(className)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<ClassModel> {
        override fun createFromParcel(parcel: Parcel): ClassModel {
            // Reads in write order: flag, then the number only when the flag is nonzero, then the
            // name.
            return ClassModel(if (parcel.readInt() != 0) parcel.readInt() else null, parcel.readString())
        }

        override fun newArray(size: Int): Array<ClassModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ClassModel> = Creator()
    }
}
