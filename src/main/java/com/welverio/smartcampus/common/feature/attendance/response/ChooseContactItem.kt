/*
 * Parcelable contract for a contact choice, exposing id, uid, name and an optional avatar.
 */
package com.welverio.smartcampus.common.feature.attendance.response

import android.os.Parcelable

interface ChooseContactItem : Parcelable {
    val id: String
    val uid: String
    val name: String
    val avatar: String?
}
