/*
 * Acts as the callback for an add-teacher request, handing its outcome to the view model's handle
 * with a success step that knows the affected department ids.
 */
package com.welverio.smartcampus.contacts.feature.teachers

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.functional.Either

class AddTeacherResult(
    private val viewModel: TeachersViewModel,
    private val departmentIds: List<Long>,
) : (Either<out Failure, Boolean>) -> Unit {
    override fun invoke(it: Either<out Failure, Boolean>) {
        viewModel.handle(it, AddTeacherSuccess(viewModel, departmentIds))
    }
}
