/*
 * Fetches the child list from the attendance repository without any input, using UseCase.None as
 * the parameter type, and turns a null list in a successful result into an empty one.
 */
package com.welverio.smartcampus.extensions.attendance.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.attendance.AttendanceRepository
import com.welverio.smartcampus.common.feature.contacts.response.SimpleStudent
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.functional.map
import com.welverio.smartcampus.common.interactor.UseCase

class QueryChildList(private val repository: AttendanceRepository) :
        UseCase<List<SimpleStudent>, UseCase.None>() {

    /**
     * params carries nothing and is never read.
     */
    override suspend fun run(params: None): Either<Failure, List<SimpleStudent>> {
        return repository.queryChildList().map { it.orEmpty() }
    }
}
