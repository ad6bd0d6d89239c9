/*
 * Carries a commit status, a hand-in count and a list of head image strings through a Parcel; each
 * nullable Int is written as a 1 or 0 presence flag, followed by its value only when it is
 * present.
 */
package com.welverio.smartcampus.common.net.api.response

import android.os.Parcel
import android.os.Parcelable

data class CommitTaskRsp(
    var commitStatus: Int? = null,
    var handInParentCount: Int? = 0,
    var parentHeadImgs: List<String>? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<CommitTaskRsp> {
        /**
         * Kotlin evaluates arguments left to right, so each flag is read just before its value,
         * matching the write order.
         */
        override fun createFromParcel(source: Parcel): CommitTaskRsp = CommitTaskRsp(
            if (source.readInt() != 0) source.readInt() else null,
            if (source.readInt() != 0) source.readInt() else null,
            source.createStringArrayList()
        )

        override fun newArray(size: Int): Array<CommitTaskRsp?> = arrayOfNulls(size)
    }

    var taskId: Int? = null

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        commitStatus?.let {
            dest.writeInt(1)
            dest.writeInt(commitStatus!!)
        } ?: dest.writeInt(0)
        handInParentCount?.let {
            dest.writeInt(1)
            dest.writeInt(handInParentCount!!)
        } ?: dest.writeInt(0)
        // A null list is written and read back as null by writeStringList and
        // createStringArrayList.
        dest.writeStringList(parentHeadImgs)
    }
}
