/*
 * Sends vid with an optional cid, whose classId defaults to null.
 */
package com.welverio.smartcampus.common.feature.vote.request

import com.google.gson.annotations.SerializedName

data class VoteDetailRequest(@SerializedName("cid") val classId: Long? = null, @SerializedName("vid") val voteId: Long)
