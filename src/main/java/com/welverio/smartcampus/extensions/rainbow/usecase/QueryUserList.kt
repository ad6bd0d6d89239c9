/*
 * Fetches the group user list from the repository as a use case that takes no parameters. A null
 * success value becomes an empty list, so a successful result is never null.
 */
package com.welverio.smartcampus.extensions.rainbow.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.rainbow.RainbowRepository
import com.welverio.smartcampus.common.feature.rainbow.response.GroupUserList
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.functional.map
import com.welverio.smartcampus.common.interactor.UseCase
import com.welverio.smartcampus.common.interactor.UseCase.None

class QueryUserList(private val repository: RainbowRepository) :
    UseCase<List<GroupUserList>, None>() {

    override suspend fun run(params: None): Either<Failure, List<GroupUserList>> {
        return repository.queryUserList().map {
            it ?: emptyList()
        }
    }
}
