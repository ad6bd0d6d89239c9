/*
 * Deletes one parent by forwarding the id in Params to the contacts repository; run returns the
 * repository's Failure or Boolean as it comes.
 */
package com.welverio.smartcampus.contacts.feature.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.contacts.ContactsRepository
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.interactor.UseCase

class DeleteParent(private val repository: ContactsRepository):UseCase<Boolean,DeleteParent.Params>(){
    override suspend fun run(params: Params): Either<Failure, Boolean> = repository.deleteParent(params.parentId)

    /**
     * The id is passed on unchecked.
     */
    data class Params(val parentId:Long)

}
