/*
 * Adds one student to a class by passing the Params fields straight to the contacts repository.
 */
package com.welverio.smartcampus.contacts.feature.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.contacts.ContactsRepository
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.interactor.UseCase

class AddStudent(private val repository: ContactsRepository) : UseCase<Boolean, AddStudent.Params>() {
    /**
     * Returns the repository's Either unchanged; no field is checked here, so an empty name
     * reaches the repository as given.
     */
    override suspend fun run(params: Params): Either<Failure, Boolean> = repository.addStudent(params.classId,params.studentName,params.sex)
    data class Params(val classId: Long, val studentName: String, val sex: String)
}
