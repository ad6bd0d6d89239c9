/*
 * Carries a record of nine string fields and four nullable numeric fields through an Android
 * Parcel. A Parcel holds no field names, so writeToParcel and createFromParcel must keep the same
 * field order and types. Strings are written as they are, and each nullable number goes as a
 * presence flag plus its value.
 */
package com.welverio.smartcampus.common.net.api.response

import android.os.Parcel
import android.os.Parcelable

class FeatureValueResponse(
    var faceAccessUrl: String? = null,
    var classId: String? = null,
    var className: String? = null,
    var expiredTime: String? = null,
    var faceFeature: String? = null,
    var faceUrl: String? = null,
    var relation: String? = null,
    var relationId: String? = null,
    var studentIds: String? = null,
    var schoolId: Long? = null,
    var type: Int? = null,
    var userId: Long? = null,
    var userName: Int? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<FeatureValueResponse> {
        /**
         * The positional arguments mirror writeToParcel: nine readString calls come first, then
         * for schoolId, type, userId and userName a flag read decides whether the value itself is
         * read.
         */
        override fun createFromParcel(source: Parcel): FeatureValueResponse = FeatureValueResponse(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            if (source.readInt() != 0) source.readLong() else null,
            if (source.readInt() != 0) source.readInt() else null,
            if (source.readInt() != 0) source.readLong() else null,
            if (source.readInt() != 0) source.readInt() else null
        )

        override fun newArray(size: Int): Array<FeatureValueResponse?> = arrayOfNulls(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(faceAccessUrl)
        dest.writeString(classId)
        dest.writeString(className)
        dest.writeString(expiredTime)
        dest.writeString(faceFeature)
        dest.writeString(faceUrl)
        dest.writeString(relation)
        dest.writeString(relationId)
        dest.writeString(studentIds)
        // For example, schoolId = 42 writes 1 and then 42L, while null writes only 0, so the
        // reader skips the readLong.
        schoolId?.let {
            dest.writeInt(1)
            dest.writeLong(schoolId!!)
        } ?: dest.writeInt(0)
        type?.let {
            dest.writeInt(1)
            dest.writeInt(type!!)
        } ?: dest.writeInt(0)
        userId?.let {
            dest.writeInt(1)
            dest.writeLong(userId!!)
        } ?: dest.writeInt(0)
        // This field is an Int, so it uses writeInt, and the reader's readInt must match; changing
        // its type means changing both sides.
        userName?.let {
            dest.writeInt(1)
            dest.writeInt(userName!!)
        } ?: dest.writeInt(0)
    }
}
