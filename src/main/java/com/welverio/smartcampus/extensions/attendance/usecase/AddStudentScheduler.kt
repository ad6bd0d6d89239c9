/*
 * Use case that passes a scheduler name, class ids and period ids straight to the attendance
 * repository and returns its Failure-or-Boolean result.
 */
package com.welverio.smartcampus.extensions.attendance.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.attendance.AttendanceRepository
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.interactor.UseCase

class AddStudentScheduler(private val repository: AttendanceRepository) : UseCase<Boolean, AddStudentScheduler.Params>() {
    /**
     * periodIds is a LongArray, so the generated equals compares that array by reference, not by
     * content.
     */
    data class Params(
        val schedulerName: String,
        val classIds: List<Long>,
        val periodIds: LongArray
    )

    override suspend fun run(params: Params): Either<Failure, Boolean>
            = repository.addStudentPeriod(
        params.schedulerName,
        params.classIds,
        params.periodIds)
}
