/*
 * Removes the deleted teacher's id from mDepartmentDetailMap via removeFromMap, ignoring the
 * success flag.
 */
package com.welverio.smartcampus.contacts.feature.teachers

internal class DeleteTeacherResultHandler constructor(val handler: DeleteTeacherHandler) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        handler.model.removeFromMap(handler.model.mDepartmentDetailMap, handler.teacherId)
    }
}
