/*
 * Forwards a parent id, a student id and a relation to the contacts repository and returns its
 * success-or-failure result unchanged.
 */
package com.welverio.smartcampus.contacts.feature.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.contacts.ContactsRepository
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.interactor.UseCase

class AddChild(private val repository: ContactsRepository) : UseCase<Boolean, AddChild.Params>() {

    override suspend fun run(params: Params): Either<Failure, Boolean> =
        repository.addChild(params.parentId, params.studentId, params.relation)

    /**
     * No checks are made here, so each value reaches the repository exactly as given.
     */
    data class Params(val parentId: Long, val studentId: Long, val relation: String)
}
