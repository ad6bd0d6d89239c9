/*
 * Saves a picture to the user's collection by passing its URL to the repository's collectPicture,
 * and returns that Either of Failure or Boolean unchanged.
 */
package com.welverio.smartcampus.features.mine.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.user.UserRepository
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.interactor.UseCase

/**
 * 收藏照片
 */
class CollectPicture(private val repository: UserRepository) :
    UseCase<Boolean, CollectPicture.Params>() {

    /**
     * @param url 图片地址
     */
    data class Params(val url: String)

    override suspend fun run(params: Params): Either<Failure, Boolean> {
        /**
         * The URL is forwarded as given, with no check here, even if empty.
         */
        return repository.collectPicture(params.url)
    }
}
