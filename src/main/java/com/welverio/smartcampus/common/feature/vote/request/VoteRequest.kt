/*
 * Sends vid with a list of chosen item ids under viid.
 */
package com.welverio.smartcampus.common.feature.vote.request

import com.google.gson.annotations.SerializedName

data class VoteRequest(
    @SerializedName("vid") val voteId: Long,
    @SerializedName("viid") val voteItemIds: List<Long>
)
