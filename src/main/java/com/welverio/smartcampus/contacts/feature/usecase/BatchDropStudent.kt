/*
 * Applies one state value to a batch of students through a single repository call.
 */
package com.welverio.smartcampus.contacts.feature.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.contacts.ContactsRepository
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.interactor.UseCase

class BatchDropStudent(private val repository: ContactsRepository) : UseCase<Boolean, BatchDropStudent.Params>() {
    /**
     * One state is sent with the whole id list, and an empty list is forwarded without checks.
     */
    override suspend fun run(params: Params): Either<Failure, Boolean> = repository.batchDropStudent(params.studentIds,params.state)
    data class Params(val studentIds: List<Long>, val state: Int)
}
