package com.welverio.smartcampus.contacts.data

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * A contact from the phone book. letters is the index letter ("A".."Z" or "#"); the list keeps it
 * only on the first contact of each letter and sets it to null on the rest.
 */
@Parcelize
data class ContactsItem(val name: String,
                        val phone: String,
                        var letters: String?) : Parcelable
