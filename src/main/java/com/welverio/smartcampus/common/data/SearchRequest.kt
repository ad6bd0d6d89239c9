/*
 * Carries a search query and its response, in which each result item can be passed between Android
 * components as a Parcel. The response sorts items into two lists. Each item is flattened field by
 * field in writeToParcel and rebuilt by CREATOR, which reads the fields back in the same order.
 */
package com.welverio.smartcampus.common.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class SearchRequest(val phone: String?,
                         val csid: Long?,
                         val identity: Int,
                         val sid: Int) {
    /**
     * Gson fills joined from the JSON key "in" and noJoined from "notIn".
     */
    data class SearchResponse(val origin: Long,
                              @SerializedName("in")
                              val joined: List<Data>,
                              @SerializedName("notIn")
                              val noJoined: List<Data>
    ) {
        data class Data(
            val tuid: Long? = null,
            val cid: Int,
            val cname: String,
            val sid: Int,
            val num: Int? = null,
            var phone: String? = null,
            var origin: Int,
            var isJoined: Boolean = false) : Parcelable {

            override fun writeToParcel(parcel: Parcel, flags: Int) {

                // A nullable number is written as a 1/0 presence flag, then the value only when it
                // is present: tuid = 5 writes 1 and then 5L, while null writes just 0.
                if (tuid != null) {
                    parcel.writeInt(1)
                    parcel.writeLong(tuid)
                } else {
                    parcel.writeInt(0)
                }
                parcel.writeInt(cid)
                parcel.writeString(cname)
                parcel.writeInt(sid)
                if (num != null) {
                    parcel.writeInt(1)
                    parcel.writeInt(num)
                } else {
                    parcel.writeInt(0)
                }
                parcel.writeString(phone)
                parcel.writeInt(origin)
                // isJoined is stored as the int 1 or 0 and is read back as true for any non-zero
                // value.
                parcel.writeInt(if (isJoined) 1 else 0)
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object {
                @JvmField
                val CREATOR = object : Parcelable.Creator<Data> {
                    override fun createFromParcel(parcel: Parcel): Data {
                        // Arguments are read by position in the order writeToParcel wrote them, so
                        // changing one side alone shifts every later field; cname is asserted
                        // non-null with !!.
                        return Data(
                            if (parcel.readInt() != 0) parcel.readLong() else null,
                            parcel.readInt(),
                            parcel.readString()!!,
                            parcel.readInt(),
                            if (parcel.readInt() != 0) parcel.readInt() else null,
                            parcel.readString(),
                            parcel.readInt(),
                            parcel.readInt() != 0)
                    }

                    override fun newArray(size: Int): Array<Data?> {
                        return arrayOfNulls(size)
                    }
                }
            }
        }
    }
}
