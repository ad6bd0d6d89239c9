/*
 * Parameterless use case that signs the user out through UserRepository.
 */
package com.welverio.smartcampus.features.login.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.user.UserRepository
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.interactor.UseCase

import javax.inject.Inject

/**
 * 用户退出登录接口
 */
class Logout @Inject constructor(private val repository: UserRepository): UseCase<Boolean, UseCase.None>(){

    /**
     * No mapping is applied, so the caller sees exactly the Boolean or Failure the repository
     * reports.
     */
    override suspend fun run(params: None): Either<Failure, Boolean> =
        repository.logout()
}
