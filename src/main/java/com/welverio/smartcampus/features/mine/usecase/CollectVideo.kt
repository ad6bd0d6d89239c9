/*
 * Saves a video to the user's collection: the cover URL and the video URL from Params go to the
 * repository's collectVideo, whose Either of Failure or Boolean is returned unchanged.
 */
package com.welverio.smartcampus.features.mine.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.user.UserRepository
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.interactor.UseCase

/**
 * 收藏视频
 */
class CollectVideo(private val repository: UserRepository) :
    UseCase<Boolean, CollectVideo.Params>() {

    /**
     * @param coverUrl 视频封面地址
     * @param videoUrl 视频地址
     */
    data class Params(val coverUrl: String, val videoUrl: String)

    override suspend fun run(params: Params): Either<Failure, Boolean> {
        /**
         * The cover URL comes first, then the video URL.
         */
        return repository.collectVideo(params.coverUrl, params.videoUrl)
    }
}
