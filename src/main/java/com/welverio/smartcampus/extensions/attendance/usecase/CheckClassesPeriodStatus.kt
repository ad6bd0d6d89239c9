/*
 * Asks the attendance repository for the period status of a set of classes within one school, and
 * turns a null list from a successful call into an empty list, so a successful result is never
 * null.
 */
package com.welverio.smartcampus.extensions.attendance.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.attendance.AttendanceRepository
import com.welverio.smartcampus.common.feature.attendance.response.SimpleClass
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.functional.map
import com.welverio.smartcampus.common.interactor.UseCase

class CheckClassesPeriodStatus(private val repository: AttendanceRepository) :
        UseCase<List<SimpleClass>, CheckClassesPeriodStatus.Params>() {

    data class Params(val classIds: List<Long>, val schoolId: Long)

    override suspend fun run(params: Params): Either<Failure, List<SimpleClass>> {
        /**
         * orEmpty turns null into an empty list; a non-null list, even an empty one, passes
         * through as is.
         */
        return repository.checkClassesPeriodStatus(params.classIds, params.schoolId).map { it.orEmpty() }
    }
}
