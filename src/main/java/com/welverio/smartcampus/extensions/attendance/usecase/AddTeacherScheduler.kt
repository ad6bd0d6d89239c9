/*
 * Passes a scheduler name, teacher IDs and period IDs straight to the attendance repository's
 * addTeacherPeriod call, and returns its Boolean result or failure as received.
 */
package com.welverio.smartcampus.extensions.attendance.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.attendance.AttendanceRepository
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.interactor.UseCase

class AddTeacherScheduler(private val repository: AttendanceRepository) :
        UseCase<Boolean, AddTeacherScheduler.Params>() {

    /**
     * Teacher IDs arrive as a List while period IDs use a LongArray; both are forwarded as given.
     */
    data class Params(val schedulerName: String, val teacherIds: List<Long>, val periodIds: LongArray)

    override suspend fun run(params: Params): Either<Failure, Boolean> =
            repository.addTeacherPeriod(params.schedulerName, params.teacherIds, params.periodIds)
}
