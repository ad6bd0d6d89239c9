/*
 * Publishes a new notice by forwarding title, content, optional images, type and optional teacher
 * ids to publishNotice and returning its Either result.
 */
package com.welverio.smartcampus.extensions.schoolnotice.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.schoolnotice.SchoolNoticeRepository
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.interactor.UseCase

/**
 * 发布学校通知
 */
class PublishSchoolNotice constructor(private val repository: SchoolNoticeRepository) : UseCase<Boolean, PublishSchoolNotice.Params>() {

    /**
     * No validation happens here; null images or teacherIds reach the repository as null, not as
     * empty lists.
     */
    override suspend fun run(params: Params): Either<Failure, Boolean> = repository.publishNotice(params.title, params.content, params.images, params.type, params.teacherIds)

    data class Params(val title: String,val content: String,val images: List<String>?,val type: Int,val teacherIds: List<Long>?)
}
