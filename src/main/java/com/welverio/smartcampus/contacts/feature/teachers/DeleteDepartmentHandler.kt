/*
 * Passes a department-deletion result to the view model's handle, together with a
 * DeleteDepartmentResultHandler that reads this handler's model and department id.
 */
package com.welverio.smartcampus.contacts.feature.teachers

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.functional.Either

internal class DeleteDepartmentHandler constructor(val model: TeachersViewModel, val departmentId: Long) : (Either<Failure, Boolean>) -> Unit {
    override fun invoke(result: Either<Failure, Boolean>) {
        model.handle(result, DeleteDepartmentResultHandler(this))
    }
}
