/*
 * Use case that asks the UserRepository for the status code of an account's phone number and hands
 * back either that Int or a Failure.
 */
package com.welverio.smartcampus.features.login.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.user.UserRepository
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.interactor.UseCase

import javax.inject.Inject

class VerifyAccount @Inject constructor(
        private val repository: UserRepository
) : UseCase<Int, VerifyAccount.Param>() {
    /**
     * Passes the account straight to checkPhoneStatus, and any Failure from the repository is
     * returned unchanged.
     */
    override suspend fun run(params: VerifyAccount.Param): Either<Failure, Int> {
        return repository.checkPhoneStatus(params.account)
    }

    data class Param(
            val account: String
    )
}
