/*
 * Publishes a notice with a title, content, optional images and the class ids that may see it, and
 * returns the repository's result unchanged.
 */
package com.welverio.smartcampus.extensions.classnotice.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.classnotice.ClassNoticeRepository
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.interactor.UseCase

class PublishNotice(private val repository: ClassNoticeRepository) :
    UseCase<Boolean, PublishNotice.Params>() {

    /**
     * The arguments follow the repository's order, with images before visibleClassIds, which
     * differs from their order in Params.
     */
    override suspend fun run(params: Params): Either<Failure, Boolean> = repository.publishNotice(
        params.title,
        params.content,
        params.images,
        params.visibleClassIds
    )

    data class Params(
        val title: String,
        val content: String,
        val visibleClassIds: List<Long>,
        val images: List<String>? = null
    )
}
