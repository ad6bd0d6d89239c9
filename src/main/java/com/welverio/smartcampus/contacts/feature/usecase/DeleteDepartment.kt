/*
 * Deletes one department: run passes the id from Params straight to the contacts repository and
 * returns its Either result unchanged.
 */
package com.welverio.smartcampus.contacts.feature.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.contacts.ContactsRepository
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.interactor.UseCase

class DeleteDepartment(private val repository: ContactsRepository):UseCase<Boolean,DeleteDepartment.Params>(){
    override suspend fun run(params: Params): Either<Failure, Boolean> {
        return repository.deleteDepartment(params.departmentId)
    }

    /**
     * No range check happens here; any Long, zero included, reaches the repository.
     */
    data class Params(val departmentId:Long)

}
