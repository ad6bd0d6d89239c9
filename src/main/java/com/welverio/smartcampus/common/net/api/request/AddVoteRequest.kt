/*
 * Pairs vid with a list of viid ints; either may be null.
 */
package com.welverio.smartcampus.common.net.api.request

data class AddVoteRequest(var vid: Int? = null,var viid: ArrayList<Int>? = null,)
