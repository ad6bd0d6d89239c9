/*
 * Declares the vote operations: publish, list by class or by author, read detail, cast, delete and
 * query voters. Each returns an Either with a Failure on the left instead of throwing, so callers
 * must handle both sides.
 */
package com.welverio.smartcampus.common.feature.vote

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.vote.response.Vote
import com.welverio.smartcampus.common.feature.vote.response.VoteDetail
import com.welverio.smartcampus.common.feature.vote.response.VoteUsers
import com.welverio.smartcampus.common.functional.Either

interface VoteRepository {

    /**
     * classIds and images are nullable; itemContent gives the option texts and itemCount their
     * number.
     */
    fun publishVote(
        classIds: List<Long>?,
        endTime: String,
        images: List<String>?,
        itemContent: List<String>,
        itemCount: Int,
        notifyTime: String,
        voteTitle: String,
        type: Int,
        anonymous: Boolean
    ): Either<Failure, Boolean>

    fun classVoteList(classId: Long, page: Int, pageSize: Int): Either<Failure, List<Vote>>
    fun myPublishedVoteList(page: Int, pageSize: Int): Either<Failure, List<Vote>>
    fun voteDetail(classId: Long, voteId: Long): Either<Failure, VoteDetail>
    /**
     * voteItemId is a list, so one call can pick several items.
     */
    fun vote(voteId: Long, voteItemId: List<Long>): Either<Failure, Boolean>
    fun voteUserStatus(classId: Long, voteId: Long): Either<Failure, VoteUsers>
    fun deleteVote(voteId: Long): Either<Failure, Boolean>
    fun voteItemVotedUsers(voteItemId: Long): Either<Failure, List<String>>
}
