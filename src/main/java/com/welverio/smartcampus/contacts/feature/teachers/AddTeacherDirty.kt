/*
 * Marks the teacher grade list as dirty and returns setDirty's result, so the visible teacher list
 * is treated as stale.
 */
package com.welverio.smartcampus.contacts.feature.teachers

import com.welverio.smartcampus.common.base.old.ListResult
import com.welverio.smartcampus.common.feature.attendance.response.TeacherGradeVo

object AddTeacherDirty : (ListResult<TeacherGradeVo>) -> Boolean {
    override fun invoke(it: ListResult<TeacherGradeVo>): Boolean {
        return it.setDirty()
    }
}
