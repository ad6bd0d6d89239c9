/*
 * Asks the repository for the users' bound-card counts through a use case that takes no
 * parameters. When the success value is null, it substitutes the object built by
 * UserBoundCardCount.error(), so a successful result is never null.
 */
package com.welverio.smartcampus.extensions.rainbow.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.rainbow.RainbowRepository
import com.welverio.smartcampus.common.feature.rainbow.response.UserBoundCardCount
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.functional.map
import com.welverio.smartcampus.common.interactor.UseCase
import com.welverio.smartcampus.common.interactor.UseCase.None

class QueryUsersCardBindList(private val repository: RainbowRepository) :
    UseCase<UserBoundCardCount, None>() {

    override suspend fun run(params: None): Either<Failure, UserBoundCardCount> {
        return repository.queryUsersCardBindList().map {
            it ?: UserBoundCardCount.error()
        }
    }
}
