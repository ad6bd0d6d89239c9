package com.welverio.smartcampus.contacts.data

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Id and name of a department, as passed between screens and kept in the navigation trail. Equal
 * ids and names make equal entries.
 */
@Parcelize
data class SimpleDepartment(val id: Long,
                            val name: String) : Parcelable
