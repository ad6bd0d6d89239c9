/*
 * Turns a contact list into a TeacherGradeVo list by mapping only its first element with
 * DataEngine.mapContactsToTeacherList; empty input gives an empty list.
 */
package com.welverio.smartcampus.contacts.feature.teachers

import com.welverio.smartcampus.common.feature.attendance.response.TeacherGradeVo
import com.welverio.smartcampus.common.feature.contacts.response.TeacherStudentContact
import com.welverio.smartcampus.contacts.data.DataEngine

internal object ContactsToTeacherGradeList :
    Function1<List<TeacherStudentContact>, List<TeacherGradeVo>> {
    override fun invoke(contacts: List<TeacherStudentContact>) =
        if (contacts.isNotEmpty()) DataEngine.mapContactsToTeacherList(contacts[0]) else emptyList()
}
