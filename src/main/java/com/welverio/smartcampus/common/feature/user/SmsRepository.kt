/*
 * Requests an SMS verification code for a phone number, returning either a Failure or a Boolean.
 */
package com.welverio.smartcampus.common.feature.user

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.functional.Either

interface SmsRepository {


    /**
     * 获取验证码
     * @param phone 手机号
     */
    fun getVerificationCode(phone: String):
            Either<Failure, Boolean>
}
