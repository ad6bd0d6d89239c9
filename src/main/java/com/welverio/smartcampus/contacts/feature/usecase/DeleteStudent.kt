/*
 * Deletes one student: run sends the student id from Params to the contacts repository and gives
 * back its Either without mapping or retrying.
 */
package com.welverio.smartcampus.contacts.feature.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.contacts.ContactsRepository
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.interactor.UseCase

class DeleteStudent (private val repository: ContactsRepository):UseCase<Boolean,DeleteStudent.Params>(){
    override suspend fun run(params: Params): Either<Failure, Boolean> {
        return repository.deleteStudent(params.studentId)
    }

    /**
     * Any Long is accepted and forwarded as is.
     */
    data class Params(val studentId:Long)

}
