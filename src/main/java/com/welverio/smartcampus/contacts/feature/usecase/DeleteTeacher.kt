/*
 * Deletes one teacher by handing the teacher id to the contacts repository; run adds no logic, so
 * any Failure comes straight from the repository.
 */
package com.welverio.smartcampus.contacts.feature.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.contacts.ContactsRepository
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.interactor.UseCase

class DeleteTeacher(private val repository: ContactsRepository):UseCase<Boolean,DeleteTeacher.Params>(){
    override suspend fun run(params: Params): Either<Failure, Boolean> {
        return repository.deleteTeacher(params.teacherId)
    }

    /**
     * Two Params with the same id are equal, since this is a data class.
     */
    data class Params(val teacherId:Long)

}
