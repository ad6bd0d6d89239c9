/*
 * Requests invite share content for a target through MessageRepository, not ContactsRepository,
 * and replaces a null success value with ShareContent.error() so callers always get an object.
 */
package com.welverio.smartcampus.contacts.feature.usecase

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.message.MessageRepository
import com.welverio.smartcampus.common.feature.message.response.ShareContent
import com.welverio.smartcampus.common.functional.Either
import com.welverio.smartcampus.common.functional.map
import com.welverio.smartcampus.common.interactor.UseCase

/**
 * 获取分享邀请链接 UseCase
 */
class GetShareInviteLink(private val repository: MessageRepository) :
        UseCase<ShareContent, GetShareInviteLink.Params>() {

    override suspend fun run(params: Params): Either<Failure, ShareContent> {
        // targetId and userType are passed in that order, unchanged.
        return repository.getShareInviteLink(params.targetId, params.userType)
                .map { it ?: ShareContent.error() }
    }

    /**
     * targetId is a Long, unlike the String groupId used by GetGroupDetail.
     */
    data class Params(val targetId: Long, val userType: Int)
}
