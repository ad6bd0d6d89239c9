/*
 * Wraps one vote item id under the key viid, shaped like VoteItemRequest.
 */
package com.welverio.smartcampus.common.feature.vote.request

import com.google.gson.annotations.SerializedName

data class VoteItemDetailRequest(@SerializedName("viid") val voteItemId: Long)
