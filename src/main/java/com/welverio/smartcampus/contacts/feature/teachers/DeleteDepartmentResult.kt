package com.welverio.smartcampus.contacts.feature.teachers

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.functional.Either

/**
 * Routes the delete outcome through handle; on success the department leaves both department
 * maps.
 */
class DeleteDepartmentResult(
    private val viewModel: TeachersViewModel,
    private val departmentId: Long,
) : (Either<out Failure, Boolean>) -> Unit {
    override fun invoke(it: Either<out Failure, Boolean>) {
        viewModel.handle(it) {
            viewModel.removeFromMap(viewModel.mDepartmentDetailMap, departmentId)
            viewModel.removeFromMap(viewModel.mSimpleDepartmentMap, departmentId)
        }
    }
}
