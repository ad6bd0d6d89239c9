/*
 * Turns a contact list into adapter items by mapping only its first element with
 * DataEngine.mapContacts; an empty list yields an empty result.
 */
package com.welverio.smartcampus.contacts.feature.teachers

import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.welverio.smartcampus.common.feature.contacts.response.TeacherStudentContact
import com.welverio.smartcampus.contacts.data.DataEngine

internal object ContactsToMultiItems : Function1<List<TeacherStudentContact>, List<MultiItem>> {
    override fun invoke(contacts: List<TeacherStudentContact>): List<MultiItem> =
        if (contacts.isNotEmpty()) DataEngine.mapContacts(contacts[0]) else emptyList()
}
