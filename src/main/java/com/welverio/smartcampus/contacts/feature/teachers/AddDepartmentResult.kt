/*
 * Acts as the callback for an add-department request, passing its outcome to the view model's
 * handle together with a success step bound to the parent department.
 */
package com.welverio.smartcampus.contacts.feature.teachers

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.functional.Either

class AddDepartmentResult(
    private val viewModel: TeachersViewModel,
    private val parentId: Long,
) : (Either<out Failure, Boolean>) -> Unit {
    override fun invoke(it: Either<out Failure, Boolean>) {
        viewModel.handle(it, AddDepartmentSuccess(viewModel, parentId))
    }
}
