/*
 * Pages a class's votes: cid is renamed, while page and pageSize have no SerializedName.
 */
package com.welverio.smartcampus.common.feature.vote.request

import com.google.gson.annotations.SerializedName

data class VotesRequest(@SerializedName("cid") val classId: Long, val page: Int, val pageSize: Int)
