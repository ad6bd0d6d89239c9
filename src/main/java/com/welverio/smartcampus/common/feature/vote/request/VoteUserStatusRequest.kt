/*
 * Identifies a vote within a class through the keys cid and vid.
 */
package com.welverio.smartcampus.common.feature.vote.request

import com.google.gson.annotations.SerializedName

data class VoteUserStatusRequest(@SerializedName("cid") val classId: Long, @SerializedName("vid") val voteId: Long)
