/*
 * Carries the user's own face record and lists of family and temporary faces, and writes them to
 * an Android Parcel and rebuilds them from it. The Parcel constructor must read the family list,
 * the own face and the temporary list in the same order that writeToParcel writes them. A leading
 * 0 marks a null field.
 */
package com.welverio.smartcampus.common.net.api.response

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

data class MyFaceModel(
    var familyUserFaces: List<FaceModel>?,
    var myUserFace: FaceModel?,
    var tempUserFace: List<FaceModel>?
) : Parcelable {
    // Each list is written as a presence flag, a size and the items in order
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) {
            // A list written with size 2 reads back as exactly two FaceModels, and an empty list
            // comes back empty rather than null.
            val size = parcel.readInt()
            ArrayList<FaceModel>(size).apply {
                repeat(size) { add(FaceModel.CREATOR.createFromParcel(parcel)) }
            }
        } else null,
        if (parcel.readInt() != 0) FaceModel.CREATOR.createFromParcel(parcel) else null,
        if (parcel.readInt() != 0) {
            val size = parcel.readInt()
            ArrayList<FaceModel>(size).apply {
                repeat(size) { add(FaceModel.CREATOR.createFromParcel(parcel)) }
            }
        } else null
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (familyUserFaces != null) 1 else 0)
        if (familyUserFaces != null) {
            parcel.writeInt(familyUserFaces!!.size)
            familyUserFaces!!.forEach { it.writeToParcel(parcel, 0) }
        }
        // The single face gets a presence flag but no size.
        parcel.writeInt(if (myUserFace != null) 1 else 0)
        myUserFace?.writeToParcel(parcel, 0)
        parcel.writeInt(if (tempUserFace != null) 1 else 0)
        if (tempUserFace != null) {
            parcel.writeInt(tempUserFace!!.size)
            tempUserFace!!.forEach { it.writeToParcel(parcel, 0) }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MyFaceModel> {
        override fun createFromParcel(parcel: Parcel) = MyFaceModel(parcel)

        override fun newArray(size: Int): Array<MyFaceModel?> = arrayOfNulls(size)
    }
}
