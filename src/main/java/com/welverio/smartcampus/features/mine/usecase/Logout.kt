/*
 * Logs the user out by calling the repository's logout; it needs no input, so its parameter type
 * is None, and the Either of Failure or Boolean is returned as is.
 */
package com.welverio.smartcampus.features.mine.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.user.UserRepository
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.interactor.UseCase
import com.welverio.smartcampus.common.interactor.UseCase.None

/**
 * 退出登录
 */
class Logout(private val repository: UserRepository) : UseCase<Boolean, None>() {

    override suspend fun run(params: None): Either<Failure, Boolean> {
        return repository.logout()
    }
}
