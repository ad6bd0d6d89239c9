/*
 * Use case that fetches the active user's token from UserRepository and needs no input parameters.
 */
package com.welverio.smartcampus.features.login.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.user.UserRepository
import com.welverio.smartcampus.common.feature.user.response.UserToken
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.functional.map
import com.welverio.smartcampus.common.interactor.UseCase

class ActiveUser(private val repository: UserRepository): UseCase<UserToken, UseCase.None>(){

    /**
     * The mapping turns a successful null result into UserToken.error(), so callers get a non-null
     * UserToken whenever the call succeeds.
     */
    override suspend fun run(params: None): Either<Failure, UserToken> =
        repository.loadActiveUser().map { it ?: UserToken.error() }

}
