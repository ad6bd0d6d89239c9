/*
 * Holds a homework submission's text, image paths and a video flag as a Parcelable, whose creator
 * reads the fields back in the exact order writeToParcel writes them.
 */
package com.welverio.smartcampus.common.net.api.response

import android.os.Parcel
import android.os.Parcelable

data class CommitHomeWorkData(
    var editText: String,
    var picList: ArrayList<String>,
    var isVideo: Boolean = false // 是否为视频
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<CommitHomeWorkData> {
        override fun createFromParcel(source: Parcel): CommitHomeWorkData {
            val editText = source.readString()!!
            val size = source.readInt()
            val picList = arrayListOf<String>()
            // The count written first bounds the loop; with size 0 the range 1..0 is empty and
            // picList stays empty.
            for (i in 1..size){
                picList.add(source.readString()!!)
            }
            return CommitHomeWorkData(editText, picList, source.readInt() != 0)
        }

        override fun newArray(size: Int): Array<CommitHomeWorkData?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(editText)
        dest.writeInt(picList.size)
        picList.forEach {
            dest.writeString(it)
        }
        // The flag is written as 1 or 0, and the reader's != 0 test turns it back into a Boolean.
        dest.writeInt(if (isVideo) 1 else 0)
    }

}
