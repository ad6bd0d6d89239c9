/*
 * Represents one stop of a line, which Gson fills from JSON and which can be passed between
 * Android components as a Parcelable. writeToParcel and CREATOR.createFromParcel work as a pair
 * and must handle the fields in exactly the same order, because a Parcel has no keys and one
 * mismatch shifts every later read. Strings are written as they are, while the nullable Ints and
 * the student list carry a presence flag. expectArriveTime has no SerializedName, so Gson matches
 * it by its field name.
 */
package com.welverio.smartcampus.common.net.api.response

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class LineSite(
    @SerializedName("arriveTime")
    var arriveTime: String? = null,
    @SerializedName("coordinate")
    var coordinate: String? = null,
    @SerializedName("id")
    var id: Int? = null,
    @SerializedName("lineNames")
    var lineNames: String? = null,
    @SerializedName("lineType")
    var lineType: Int? = null,
    @SerializedName("position")
    var position: Int? = null,
    @SerializedName("schoolId")
    var schoolId: Int? = null,
    @SerializedName("siteName")
    var siteName: String? = null,
    @SerializedName("students")
    var students: List<StudentEntrance>? = null,
    @Expose
    var expectArriveTime: String? = null
) : Parcelable {

    companion object {
        /**
         * Android finds the creator through a static field named CREATOR, and JvmField exposes it
         * as that field instead of as a getter on the companion.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<LineSite?> = object : Parcelable.Creator<LineSite?> {
            // The students entry reads a flag, then a count, then that many StudentEntrance
            // records, in the same order as the block in writeToParcel.
            override fun createFromParcel(parcel: Parcel): LineSite {
                // Nullable values are preceded by a 0/1 presence flag
                return LineSite(
                    arriveTime = parcel.readString(),
                    coordinate = parcel.readString(),
                    id = if (parcel.readInt() == 0) null else parcel.readInt(),
                    lineNames = parcel.readString(),
                    lineType = if (parcel.readInt() == 0) null else parcel.readInt(),
                    position = if (parcel.readInt() == 0) null else parcel.readInt(),
                    schoolId = if (parcel.readInt() == 0) null else parcel.readInt(),
                    siteName = parcel.readString(),
                    students = if (parcel.readInt() == 0) null else arrayListOf<StudentEntrance>().also {
                        (0 until parcel.readInt()).forEach { _ ->
                            it += StudentEntrance.CREATOR.createFromParcel(parcel)
                        }
                    },
                    expectArriveTime = parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<LineSite?> = Array(size) { null }
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(arriveTime)
        parcel.writeString(coordinate)
        // For example, id = 5 writes 1 and then 5, while id = null writes a single 0 and nothing
        // else.
        if (id == null) parcel.writeInt(0)
        else parcel.writeInt(1).apply { parcel.writeInt(id!!) }
        parcel.writeString(lineNames)
        if (lineType == null) parcel.writeInt(0)
        else parcel.writeInt(1).apply { parcel.writeInt(lineType!!) }
        if (position == null) parcel.writeInt(0)
        else parcel.writeInt(1).apply { parcel.writeInt(position!!) }
        if (schoolId == null) parcel.writeInt(0)
        else parcel.writeInt(1).apply { parcel.writeInt(schoolId!!) }
        parcel.writeString(siteName)
        if (students == null) parcel.writeInt(0)
        else parcel.writeInt(1).apply {
            // The size goes first so that the reader knows how many StudentEntrance records
            // follow.
            parcel.writeInt(students!!.size)
            students!!.forEach {
                it.writeToParcel(parcel, 0)
            }
        }
        parcel.writeString(expectArriveTime)
    }

}
