/*
 * Makes a pair of user counts and an optional list of class entries Parcelable by hand.
 * writeToParcel and the private Parcel constructor must agree field for field, so editing one side
 * alone corrupts every later read.
 */
package com.welverio.smartcampus.common.net.api.response

import android.os.Parcel
import android.os.Parcelable

data class SchoolBusActiveInfo(var userTotalNum: Int,var userUnNum: Int,var classInfolist: List<ClassActiveResponse>?): Parcelable{
    // A flag int marks whether the list is present, followed by its size and the items
    private constructor(source: Parcel) : this(source.readInt(), source.readInt(),
            if (source.readInt()!=0) MutableList(source.readInt()) { ClassActiveResponse.CREATOR.createFromParcel(source) } else null)

    override fun describeContents() = 0

    /**
     * An empty list writes flag 1 and size 0, so it is read back as an empty list rather than
     * null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(userTotalNum)
        writeInt(userUnNum)
        val list = classInfolist
        if (list!=null){
            writeInt(1)
            writeInt(list.size)
            for (response in list) {
                response.writeToParcel(this, 0)
            }
        }else{
            writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SchoolBusActiveInfo> = object : Parcelable.Creator<SchoolBusActiveInfo> {
            override fun createFromParcel(source: Parcel) = SchoolBusActiveInfo(source)

            override fun newArray(size: Int): Array<SchoolBusActiveInfo?> = arrayOfNulls(size)
        }
    }
}
