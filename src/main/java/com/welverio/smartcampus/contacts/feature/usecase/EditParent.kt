/*
 * Changes a parent's phone: run passes the parent id and phone from Params to editParentInfo on
 * the repository and returns that Either unchanged.
 */
package com.welverio.smartcampus.contacts.feature.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.contacts.ContactsRepository
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.interactor.UseCase

class EditParent (private val repository: ContactsRepository):UseCase<Boolean,EditParent.Params>(){
    override suspend fun run(params: Params): Either<Failure, Boolean> {
        return repository.editParentInfo(
            parentId = params.parentId,
            phone = params.phone
        )
    }

    /**
     * The phone string is forwarded unvalidated, empty strings included.
     */
    data class Params(val parentId:Long,val phone:String)

}
