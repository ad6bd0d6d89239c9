/*
 * Sends the user's feedback text to the repository's feedback call and returns its Either of
 * Failure or Boolean without change.
 */
package com.welverio.smartcampus.features.mine.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.user.UserRepository
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.interactor.UseCase

/**
 * 意见反馈
 */
class Feedback(private val repository: UserRepository) : UseCase<Boolean, Feedback.Params>() {

    /**
     * @param content 反馈内容
     */
    data class Params(val content: String)

    override suspend fun run(params: Params): Either<Failure, Boolean> {
        /**
         * The content is forwarded as given, with no length or empty check here.
         */
        return repository.feedback(params.content)
    }
}
