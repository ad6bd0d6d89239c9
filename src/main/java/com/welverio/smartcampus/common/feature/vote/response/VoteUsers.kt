/*
 * Holds the names of voters and non-voters, read from the likeVote and unLikeVote keys, and both
 * lists are nullable.
 */
package com.welverio.smartcampus.common.feature.vote.response

import com.google.gson.annotations.SerializedName

/**
 * 已投票未投票名单
 */
data class VoteUsers(
    @SerializedName("likeVote") val voted: List<String>?,        //已投票
    @SerializedName("unLikeVote") val unvoted: List<String>?    //未投票
) {

    companion object {
        /**
         * Gives empty lists rather than null.
         */
        fun empty() = VoteUsers(emptyList(), emptyList())
    }
}
