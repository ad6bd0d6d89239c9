/*
 * Changes the user's avatar by sending the login account and the avatar data string to the
 * repository's saveAvatar, returning its Either of Failure or Boolean unchanged.
 */
package com.welverio.smartcampus.features.mine.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.user.UserRepository
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.interactor.UseCase

/**
 * 修改头像
 */
class SaveAvatar(private val repository: UserRepository) :
    UseCase<Boolean, SaveAvatar.Params>() {

    /**
     * @param account 登录帐号
     * @param avatar 头像数据
     */
    data class Params(val account: String, val avatar: String)

    override suspend fun run(params: Params): Either<Failure, Boolean> {
        /**
         * The avatar string is forwarded without any conversion here.
         */
        return repository.saveAvatar(params.account, params.avatar)
    }
}
