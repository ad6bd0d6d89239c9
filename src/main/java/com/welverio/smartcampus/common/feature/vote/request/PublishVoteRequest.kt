/*
 * Maps the vote-publishing fields to the short JSON keys that Gson writes through SerializedName.
 */
package com.welverio.smartcampus.common.feature.vote.request

import com.google.gson.annotations.SerializedName

/**
 * anonymous is an Int here but a Boolean in VoteRepository.publishVote, so callers must map it to
 * a number.
 */
data class PublishVoteRequest(
    @SerializedName("cids") val classIds: List<Long>?,
    @SerializedName("endtime") val endTime: String,
    @SerializedName("imgs") val images: List<String>?,
    @SerializedName("itemcontent") val itemContent: List<String>,
    @SerializedName("iscrypton") val anonymous: Int,
    @SerializedName("itemcount") val itemCount: Int,
    @SerializedName("notifytime") val notifyTime: String,
    @SerializedName("vname") val voteTitle: String,
    @SerializedName("vtype") val type: Int
)
