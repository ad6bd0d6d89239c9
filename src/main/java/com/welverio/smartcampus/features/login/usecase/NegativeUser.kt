/*
 * Parameterless use case that reads the active user's token from UserRepository through the same
 * call that ActiveUser makes.
 */
package com.welverio.smartcampus.features.login.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.user.UserRepository
import com.welverio.smartcampus.common.feature.user.response.UserToken
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.functional.map
import com.welverio.smartcampus.common.interactor.UseCase

class NegativeUser(private val repository: UserRepository) : UseCase<UserToken, UseCase.None>() {

    /**
     * A successful null result is replaced by UserToken.error(), so on success callers always
     * receive a non-null UserToken.
     */
    override suspend fun run(params: None) : Either<Failure,UserToken> =
        repository.loadActiveUser().map { it ?: UserToken.error() }
}
