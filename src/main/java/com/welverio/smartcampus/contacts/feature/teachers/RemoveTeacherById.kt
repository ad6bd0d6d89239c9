/*
 * Matches a teacher grade entry whose tid equals the given teacher id.
 */
package com.welverio.smartcampus.contacts.feature.teachers

import com.welverio.smartcampus.common.feature.attendance.response.TeacherGradeVo

class RemoveTeacherById(private val id: Long) : (TeacherGradeVo) -> Boolean {
    override fun invoke(it: TeacherGradeVo): Boolean {
        return it.tid == id
    }
}
