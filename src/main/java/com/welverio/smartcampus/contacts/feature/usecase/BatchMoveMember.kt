/*
 * Moves a batch of teachers from one department into a list of target departments through one
 * repository call.
 */
package com.welverio.smartcampus.contacts.feature.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.contacts.ContactsRepository
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.interactor.UseCase

class BatchMoveMember(private val repository: ContactsRepository) : UseCase<Boolean, BatchMoveMember.Params>() {
    /**
     * Params declares fromDepartmentId first, but the repository takes it last, after the target
     * department ids and teacher ids.
     */
    override suspend fun run(params: Params): Either<Failure, Boolean> = repository.batchMoveMember(params.departmentIds,params.teacherIds,params.fromDepartmentId)
    data class Params(val fromDepartmentId:Long,val departmentIds: List<Long>, val teacherIds: List<Long>)
}
