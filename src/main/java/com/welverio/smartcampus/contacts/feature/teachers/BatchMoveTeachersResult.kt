/*
 * Passes the outcome of a batch teacher move to handle, with the success step bound to
 * realDepartmentId and both id lists given at construction.
 */
package com.welverio.smartcampus.contacts.feature.teachers

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.functional.Either

class BatchMoveTeachersResult(
    private val viewModel: TeachersViewModel,
    private val realDepartmentId: Long,
    private val teacherIds: List<Long>,
    private val departmentIds: List<Long>,
) : (Either<out Failure, Boolean>) -> Unit {
    override fun invoke(it: Either<out Failure, Boolean>) {
        viewModel.handle(it, BatchMoveSuccess(viewModel, realDepartmentId, teacherIds, departmentIds))
    }
}
