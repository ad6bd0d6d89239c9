/*
 * Routes the outcome of a department rename through the view model's handle, passing a
 * ChangeDepartmentNameSuccess built from the same model, id and new name.
 */
package com.welverio.smartcampus.contacts.feature.teachers

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.functional.Either

internal class ChangeDepartmentNameHandler constructor(val model: TeachersViewModel, val departmentId: Long, val name: String) : Function1<Either<Failure, Boolean>, Unit> {
    override fun invoke(result: Either<Failure, Boolean>) {
        model.handle(result, ChangeDepartmentNameSuccess(model, departmentId, name))
    }
}
