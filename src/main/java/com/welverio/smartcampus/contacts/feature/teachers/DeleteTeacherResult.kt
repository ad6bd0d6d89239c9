package com.welverio.smartcampus.contacts.feature.teachers

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.functional.Either

/**
 * Routes the delete outcome through handle; on success the teacher leaves every cached department
 * detail list.
 */
class DeleteTeacherResult(
    private val viewModel: TeachersViewModel,
    private val teacherId: Long,
) : (Either<out Failure, Boolean>) -> Unit {
    override fun invoke(it: Either<out Failure, Boolean>) {
        viewModel.handle(it) {
            viewModel.removeFromMap(viewModel.mDepartmentDetailMap, teacherId)
        }
    }
}
