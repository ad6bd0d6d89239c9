/*
 * Takes a text content in Params and sends it through the repository's feedback call, returning
 * that Either of Failure or Boolean unchanged.
 */
package com.welverio.smartcampus.features.mine.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.user.UserRepository
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.interactor.UseCase

/**
 * 版本升级
 */
class Upgrade(private val repository: UserRepository) : UseCase<Boolean, Upgrade.Params>() {

    /**
     * @param content 反馈内容
     */
    data class Params(val content: String)

    override suspend fun run(params: Params): Either<Failure, Boolean> {
        /**
         * This is the same repository call that Feedback.run makes, with the same argument.
         */
        return repository.feedback(params.content)
    }
}
