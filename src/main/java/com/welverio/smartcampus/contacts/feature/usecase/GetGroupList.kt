/*
 * Retrieves every group contact with no input, hence UseCase.None, and returns an empty list in
 * place of a null success value.
 */
package com.welverio.smartcampus.contacts.feature.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.contacts.ContactsRepository
import com.welverio.smartcampus.common.feature.contacts.response.Group
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.functional.map
import com.welverio.smartcampus.common.interactor.UseCase

/**
 * 获取群组通讯录列表 UseCase
 */
class GetGroupList(private val repository: ContactsRepository) :
        UseCase<List<Group>, UseCase.None>() {

    override suspend fun run(params: None): Either<Failure, List<Group>> {
        // The repository call takes no page arguments, so its whole result comes back as one list.
        return repository.getGroupContactsList().map { it ?: emptyList() }
    }
}
