/*
 * A Gson response model whose properties are bound to JSON keys through @SerializedName, and which
 * can also be sent through an Android Parcel. writeToParcel writes every property in declaration
 * order, and the Parcel constructor reads them back in exactly that order, so adding, removing or
 * reordering a property means changing both together. Strings go in directly, while each nullable
 * Int and the sites list are preceded by a presence flag so that null survives the round trip.
 * CREATOR is the entry point Android uses to rebuild instances.
 */
package com.welverio.smartcampus.common.net.api.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Every property defaults to null, so Gson leaves absent JSON keys as null and a no-argument
 * construction gives an all-null record.
 */
data class IcardRecord(
    @SerializedName("carCoordinate") var carCoordinate : String? = null,
    @SerializedName("destinationLineSiteId") var destinationLineSiteId : Int? = null,
    @SerializedName("driverName") var driverName : String? = null,
    @SerializedName("driverPhone") var driverPhone : String? = null,
    @SerializedName("getInExceptionType") var getInExceptionType : String? = null,
    @SerializedName("getInImg") var getInImg : String? = null,
    @SerializedName("getInRemark") var getInRemark : String? = null,
    @SerializedName("getInSiteName") var getInSiteName : String? = null,
    @SerializedName("getInTime") var getInTime : String? = null,
    @SerializedName("getOutExceptionType") var getOutExceptionType : String? = null,
    @SerializedName("getOutImg") var getOutImg : String? = null,
    @SerializedName("getOutRemark") var getOutRemark : String? = null,
    @SerializedName("getOutSiteName") var getOutSiteName : String? = null,
    @SerializedName("getOutTime") var getOutTime : String? = null,
    @SerializedName("licensePlate") var licensePlate : String? = null,
    @SerializedName("lineName") var lineName : String? = null,
    @SerializedName("lineType") var lineType : Int? = null,
    @SerializedName("sites") var sites : List<SiteStatus>? = null,
    @SerializedName("studentName") var studentName : String? = null,
    @SerializedName("studentUid") var studentUid : Int? = null,
    @SerializedName("taskId") var taskId : Int? = null,
    @SerializedName("taskStartTime") var taskStartTime : String? = null,
    @SerializedName("taskStatus") var taskStatus : Int? = null,
    @SerializedName("teacherName") var teacherName : String? = null,
    @SerializedName("teacherPhone") var teacherPhone : String? = null
) : Parcelable {
    // Consumes values in the order writeToParcel produced them; any mismatch shifts every later
    // read onto the wrong field.
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else ArrayList<SiteStatus>().apply {
            // The count read here is the list size written by writeToParcel; each SiteStatus is
            // then rebuilt by its own CREATOR from the same parcel position. For example, a parcel
            // holding 1, 2 and then two site payloads yields a two-item list. A parcel holding 1,
            // 0 yields an empty ArrayList rather than null.
            var N = parcel.readInt()
            while (N != 0) {
                add(SiteStatus.CREATOR.createFromParcel(parcel))
                N--
            }
        },
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun describeContents(): Int {
        return 0
    }

    // The parcel flags are not used. Nested sites are written with flags 0.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(carCoordinate)
        // Nullable Int encoding: a 1 followed by the value, or a single 0 for null. For example, 7
        // is written as 1, 7 and null as 0; the constructor reads the flag first to tell these
        // apart. The same scheme repeats for lineType, studentUid, taskId and taskStatus.
        if (destinationLineSiteId != null) {
            parcel.writeInt(1)
            parcel.writeInt(destinationLineSiteId!!)
        } else
            parcel.writeInt(0)
        parcel.writeString(driverName)
        parcel.writeString(driverPhone)
        parcel.writeString(getInExceptionType)
        parcel.writeString(getInImg)
        parcel.writeString(getInRemark)
        parcel.writeString(getInSiteName)
        parcel.writeString(getInTime)
        parcel.writeString(getOutExceptionType)
        parcel.writeString(getOutImg)
        parcel.writeString(getOutRemark)
        parcel.writeString(getOutSiteName)
        parcel.writeString(getOutTime)
        parcel.writeString(licensePlate)
        parcel.writeString(lineName)
        if (lineType != null) {
            parcel.writeInt(1)
            parcel.writeInt(lineType!!)
        } else
            parcel.writeInt(0)
        // Writes the flag, then the size, then each site's own parcel data, which is the layout
        // the constructor's loop expects.
        if (sites != null) {
            parcel.writeInt(1)
            val list = sites
            parcel.writeInt(list!!.size)
            for (site in list) {
                site.writeToParcel(parcel, 0)
            }
        } else
            parcel.writeInt(0)
        parcel.writeString(studentName)
        if (studentUid != null) {
            parcel.writeInt(1)
            parcel.writeInt(studentUid!!)
        } else
            parcel.writeInt(0)
        if (taskId != null) {
            parcel.writeInt(1)
            parcel.writeInt(taskId!!)
        } else
            parcel.writeInt(0)
        parcel.writeString(taskStartTime)
        if (taskStatus != null) {
            parcel.writeInt(1)
            parcel.writeInt(taskStatus!!)
        } else
            parcel.writeInt(0)
        parcel.writeString(teacherName)
        parcel.writeString(teacherPhone)
    }

    // Named CREATOR because Android looks up a static field of that name to unparcel this type.
    companion object CREATOR : Parcelable.Creator<IcardRecord> {
        override fun createFromParcel(parcel: Parcel): IcardRecord {
            return IcardRecord(parcel)
        }

        /**
         * Returns an array of the requested size with every slot null.
         */
        override fun newArray(size: Int): Array<IcardRecord?> {
            return arrayOfNulls(size)
        }
    }
}
