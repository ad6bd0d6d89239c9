/*
 * Holds one subject entry that can travel between Android components in a Parcel and can be shown
 * in a multi-type adapter list, where getItemType returns the mutable type field. writeToParcel
 * and Creator.createFromParcel must keep the same field order: beUsed, subjectIconPath, subjectId,
 * subjectName.
 */
package com.welverio.smartcampus.common.net.api.response

import android.os.Parcel
import android.os.Parcelable

import com.chad.library.adapter.base.entity.MultiItemEntity

data class TaskSubject(
    var beUsed: Boolean? = null, //表示是否被使用
    var subjectIconPath: String?,
    var subjectId: Int? = null,
    var subjectName: String?
) : Parcelable, MultiItemEntity {
    /**
     * Declared in the class body, like type below, so it is left out of equals, hashCode, copy and
     * the Parcel, and comes back null after unparceling.
     */
    var editSbIcon: SubjectIcon? = null
    var type: Int = 0
    override fun getItemType(): Int {
        return type
    }

    // Nullable values are written as a presence flag followed by the value
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val beUsed = this.beUsed
        if (beUsed != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (beUsed) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(subjectIconPath)
        val subjectId = this.subjectId
        if (subjectId != null) {
            parcel.writeInt(1)
            parcel.writeInt(subjectId)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(subjectName)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<TaskSubject> {
        override fun createFromParcel(parcel: Parcel): TaskSubject {
            // Reads fields in write order, and a 0 flag gives null without reading a value; for
            // example, the ints 1 then 1 give beUsed = true.
            return TaskSubject(
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<TaskSubject?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TaskSubject> = Creator()
    }
}
