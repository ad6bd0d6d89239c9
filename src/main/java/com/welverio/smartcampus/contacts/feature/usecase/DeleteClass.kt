/*
 * Deletes one class by its id through the contacts repository.
 */
package com.welverio.smartcampus.contacts.feature.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.contacts.ContactsRepository
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.interactor.UseCase

class DeleteClass(private val repository: ContactsRepository) : UseCase<Boolean, DeleteClass.Params>() {
    /**
     * Params holds only the class id, and the repository's Either result is returned unchanged.
     */
    override suspend fun run(params: Params): Either<Failure, Boolean> = repository.deleteClass(params.classId)
    data class Params(val classId:Long)
}
