/*
 * Deletes one global period through the attendance repository, and returns the repository's
 * Boolean result or failure as received.
 */
package com.welverio.smartcampus.extensions.attendance.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.attendance.AttendanceRepository
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.interactor.UseCase

class DeletePeriod(private val repository: AttendanceRepository) :
        UseCase<Boolean, DeletePeriod.Params>() {

    /**
     * type is handed to deleteGlobalPeriod as it is; no value is checked here.
     */
    data class Params(val periodId: Long, val type: Int)

    override suspend fun run(params: Params): Either<Failure, Boolean> =
            repository.deleteGlobalPeriod(params.periodId, params.type)
}
