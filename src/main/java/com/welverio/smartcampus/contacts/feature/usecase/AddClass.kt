/*
 * Forwards a class name and a list of teacher ids to the contacts repository and returns its
 * Either result without change.
 */
package com.welverio.smartcampus.contacts.feature.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.contacts.ContactsRepository
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.interactor.UseCase

class AddClass(private val repository: ContactsRepository) : UseCase<Boolean, AddClass.Params>() {

    override suspend fun run(params: Params): Either<Failure, Boolean> =
        repository.addClass(params.className, params.teacherIds)

    /**
     * The name and the teacher ids go to the repository exactly as given, with no filtering.
     */
    data class Params(val className: String, val teacherIds: List<Long>)
}
