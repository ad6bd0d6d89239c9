/*
 * Creates a group from invite settings, member ids and a name by forwarding them to the contacts
 * repository in one call.
 */
package com.welverio.smartcampus.contacts.feature.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.contacts.ContactsRepository
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.interactor.UseCase

class CreateGroup(private val repository: ContactsRepository) : UseCase<Boolean, CreateGroup.Params>() {

    /**
     * Member ids are strings here, unlike the Long ids in the other use cases, and inviteType and
     * groupType pass through as raw ints.
     */
    override suspend fun run(params: Params): Either<Failure, Boolean> = repository.createGroup(params.inviteType,params.memberIds,params.inviteText,params.groupName,params.groupType)

    data class Params(val inviteType: Int,
                      val memberIds: List<String>,
                      val inviteText: String,
                      val groupName: String,
                      val groupType: Int)
}
