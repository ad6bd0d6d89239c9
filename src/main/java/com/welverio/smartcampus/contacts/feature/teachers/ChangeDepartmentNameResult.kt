package com.welverio.smartcampus.contacts.feature.teachers

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.functional.Either

/**
 * Routes the rename outcome through handle, with the success step bound to the department id and
 * its new name.
 */
class ChangeDepartmentNameResult(
    private val viewModel: TeachersViewModel,
    private val departmentId: Long,
    private val name: String,
) : (Either<out Failure, Boolean>) -> Unit {
    override fun invoke(it: Either<out Failure, Boolean>) {
        viewModel.handle(it, ChangeDepartmentNameSuccess(viewModel, departmentId, name))
    }
}
