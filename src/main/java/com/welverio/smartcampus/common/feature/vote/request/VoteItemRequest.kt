/*
 * Wraps one vote item id, serialized under the JSON key viid.
 */
package com.welverio.smartcampus.common.feature.vote.request

import com.google.gson.annotations.SerializedName

data class VoteItemRequest(@SerializedName("viid") val voteItemId: Long)
