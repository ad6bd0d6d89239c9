/*
 * Forwards a group invitation to the contacts repository with no mapping step, so the Boolean
 * result or failure comes straight from the repository.
 */
package com.welverio.smartcampus.contacts.feature.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.contacts.ContactsRepository
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.interactor.UseCase

class InviteToGroup(private val repository: ContactsRepository) : UseCase<Boolean, InviteToGroup.Params>() {

    override suspend fun run(params: Params): Either<Failure, Boolean> {
        return repository.inviteToGroup(params.type, params.memberIds, params.inviteText, params.owner, params.groupId)
    }

    /**
     * Member ids, owner and group id are strings here, unlike the Long ids of the other lookups,
     * and none of them is checked before the call.
     */
    data class Params(val type: Int, val memberIds: List<String>, val inviteText: String, val owner: String, val groupId: String)
}
