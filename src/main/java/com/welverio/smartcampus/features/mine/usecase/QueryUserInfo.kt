/*
 * Fetches the current user's profile from the repository, taking no input.
 */
package com.welverio.smartcampus.features.mine.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.user.UserRepository
import com.welverio.smartcampus.common.feature.user.response.UserInfo
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.functional.map
import com.welverio.smartcampus.common.interactor.UseCase
import com.welverio.smartcampus.common.interactor.UseCase.None

/**
 * 查询用户信息
 */
class QueryUserInfo(private val repository: UserRepository) : UseCase<UserInfo, None>() {

    override suspend fun run(params: None): Either<Failure, UserInfo> {
        // A null user on success is replaced by UserInfo.error(), so the success side is never
        // null and callers receive that object instead.
        return repository.getUserInfo().map { it ?: UserInfo.error() }
    }
}
