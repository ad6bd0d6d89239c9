/*
 * Carries one stored face record through a Parcel and decides from its expiredTime string whether
 * the record has lapsed. writeToParcel and createFromParcel must handle the same fields in the
 * same order, and each nullable Int is preceded by a presence flag.
 */
package com.welverio.smartcampus.common.net.api.response

import android.os.Parcel
import android.os.Parcelable
import java.text.SimpleDateFormat
import java.util.Date

class FaceModel(
    var faceAccessUrl: String? = null,
    var expiredTime: String? = null,
    var relation: String? = null,
    var relationId: String? = null,
    var userName: String? = null,
    var schoolId: Int? = null,
    var studentId: Int? = null,
    var type: Int? = null,
    var userId: Int? = null
) : Parcelable {

    /**
     * A face without expiredTime, or with one the format cannot parse, never expires.
     */
    fun isExpired(format: SimpleDateFormat): Boolean {
        val time = expiredTime ?: return false
        return try {
            // before is strict, so a time equal to now does not count as expired yet.
            format.parse(time)?.before(Date()) ?: false
        } catch (e: Exception) {
            false
        }
    }

    companion object CREATOR : Parcelable.Creator<FaceModel> {
        /**
         * Each nullable Int reads its flag first, and a 0 flag uses up no value: schoolId null
         * followed by studentId 7 reads 0, then 1, then 7.
         */
        override fun createFromParcel(source: Parcel): FaceModel = FaceModel(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            if (source.readInt() != 0) source.readInt() else null,
            if (source.readInt() != 0) source.readInt() else null,
            if (source.readInt() != 0) source.readInt() else null,
            if (source.readInt() != 0) source.readInt() else null
        )

        override fun newArray(size: Int): Array<FaceModel?> = arrayOfNulls(size)
    }

    override fun describeContents() = 0

    /**
     * Write order must mirror createFromParcel: the five strings first, then schoolId, studentId,
     * type and userId, each as a 1/0 flag followed by the value when present.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(faceAccessUrl)
        dest.writeString(expiredTime)
        dest.writeString(relation)
        dest.writeString(relationId)
        dest.writeString(userName)
        listOf(schoolId, studentId, type, userId).forEach {
            // For example, schoolId 3 followed by studentId null writes 1, 3, 0, which is three
            // ints for those two fields.
            it?.let { v ->
                dest.writeInt(1)
                dest.writeInt(v)
            } ?: dest.writeInt(0)
        }
    }
}
