/*
 * Signs a user in with account and password through UserRepository and yields a UserToken. Callers
 * build a Params and run it; the school id is optional and defaults to null.
 */
package com.welverio.smartcampus.features.login.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.user.UserRepository
import com.welverio.smartcampus.common.feature.user.response.UserToken
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.functional.map
import com.welverio.smartcampus.common.interactor.UseCase

/**
 * 用户登录接口(账号密码)
 * @param account 账号
 * @param password 密码
 * @param deviceId 设备Id
 * @param schoolId 学校Id，可为空
 */
class Login(private val repository: UserRepository): UseCase<UserToken, Login.Params>(){

    /**
     * A successful null result is mapped to UserToken.error(), so callers always get a non-null
     * token on success.
     */
    override suspend fun run(params: Params) : Either<Failure,UserToken> =
        repository.loginWithPassword(params.account, params.deviceId,params.password,params.schoolId).map { it ?: UserToken.error() }

    data class Params(
        val account: String, val password: String, val deviceId: String, val schoolId: Long? = null
    )


}
