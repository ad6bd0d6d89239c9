/*
 * Holds only page and pageSize, with no class id, unlike VotesRequest.
 */
package com.welverio.smartcampus.common.feature.vote.request

data class MyVotesRequest(val page: Int, val pageSize: Int)
