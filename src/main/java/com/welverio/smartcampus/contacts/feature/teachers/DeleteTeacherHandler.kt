/*
 * Passes a teacher-deletion result to the view model's handle, with a DeleteTeacherResultHandler
 * that reads this handler's model and teacher id.
 */
package com.welverio.smartcampus.contacts.feature.teachers

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.functional.Either

internal class DeleteTeacherHandler constructor(val model: TeachersViewModel, val teacherId: Long) : (Either<Failure, Boolean>) -> Unit {
    override fun invoke(result: Either<Failure, Boolean>) {
        model.handle(result, DeleteTeacherResultHandler(this))
    }
}
