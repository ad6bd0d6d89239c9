/*
 * Changes the user's phone number by handing the Params fields to the repository's updatePhone and
 * returning its Either of Failure or Boolean as is.
 */
package com.welverio.smartcampus.features.mine.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.user.UserRepository
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.interactor.UseCase

/**
 * 修改手机号
 */
class ChangePhoneNumber(private val repository: UserRepository) :
    UseCase<Boolean, ChangePhoneNumber.Params>() {

    /**
     * @param account 账号
     * @param code 验证码
     * @param phone 手机号
     */
    data class Params(val account: String, val phone: String, val code: String)

    override suspend fun run(params: Params): Either<Failure, Boolean> {
        /**
         * Arguments go in account, phone, code order, as in the Params constructor.
         */
        return repository.updatePhone(params.account, params.phone, params.code)
    }
}
