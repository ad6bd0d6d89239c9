/*
 * Holds one user's face record as eleven nullable strings so Android can pass it between
 * components inside a Parcel. writeToParcel flattens the fields in declaration order, and CREATOR
 * rebuilds an instance from them. Adding, removing or reordering a constructor field needs the
 * matching change in both places, or every later value lands in the wrong property.
 */
package com.welverio.smartcampus.common.net.api

import android.os.Parcel
import android.os.Parcelable

data class  UserFace (

  var classId: String?,

  var className: String?,

  var expiredTime: String?,

  var faceFeature: String?,

  var faceUrl: String?,

  var relation: String?,

  var relationId: String?,

  var schoolId: String?,

  var type: String?,

  var userId: String?,

  var userName: String?

) : Parcelable {
  override fun describeContents(): Int {
    // Zero because no field holds a file descriptor.
    return 0
  }

  /**
   * writeString accepts null, so absent fields come back as null; flags is unused.
   */
  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeString(this.classId)
    dest.writeString(this.className)
    dest.writeString(this.expiredTime)
    dest.writeString(this.faceFeature)
    dest.writeString(this.faceUrl)
    dest.writeString(this.relation)
    dest.writeString(this.relationId)
    dest.writeString(this.schoolId)
    dest.writeString(this.type)
    dest.writeString(this.userId)
    dest.writeString(this.userName)
  }

  companion object CREATOR : Parcelable.Creator<UserFace> {
    override fun createFromParcel(parcel: Parcel): UserFace {
      // Fields are read in the same order writeToParcel writes them
      return UserFace(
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
        parcel.readString()
      )
    }

    /**
     * Slots start empty, hence the nullable element type.
     */
    override fun newArray(size: Int): Array<UserFace?> {
      return arrayOfNulls(size)
    }
  }
}
