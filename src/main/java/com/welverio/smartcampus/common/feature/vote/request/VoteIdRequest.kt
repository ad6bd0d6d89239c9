/*
 * Wraps a single vote id, serialized under the JSON key vid.
 */
package com.welverio.smartcampus.common.feature.vote.request

import com.google.gson.annotations.SerializedName

data class VoteIdRequest(@SerializedName("vid") val voteId: Long)
