/*
 * Use case that checks a verification code for an account through the UserRepository, yielding
 * true or false, or a Failure, inside an Either.
 */
package com.welverio.smartcampus.features.login.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.user.UserRepository
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.interactor.UseCase

import javax.inject.Inject

class VerifyCode @Inject constructor(
        private val repository: UserRepository
) : UseCase<Boolean, VerifyCode.Params>() {
    override suspend fun run(params: Params): Either<Failure, Boolean> {
        // Only account and code reach the repository, and its result, including any Failure, is
        // returned as is.
        return repository.verifyCode(
                params.account,
                params.code
        )
    }

    data class Params(
            val account: String,
            val code: String,
            val type: Int
    )
}
