/*
 * Moves a list of students into one class with a single repository call.
 */
package com.welverio.smartcampus.contacts.feature.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.contacts.ContactsRepository
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.interactor.UseCase

class BatchMoveStudent(private val repository: ContactsRepository) : UseCase<Boolean, BatchMoveStudent.Params>() {
    /**
     * The target class id goes before the student ids, and the repository's Either is returned
     * without checks or mapping.
     */
    override suspend fun run(params: Params): Either<Failure, Boolean> = repository.batchMoveStudent(params.classId,params.studentIds)
    data class Params(val classId:Long,val studentIds: List<Long>)
}
