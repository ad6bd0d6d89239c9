/*
 * Vote detail query holding cid and vid, both of which are null unless set.
 */
package com.welverio.smartcampus.common.net.api.request

data class GetVoteDetailRequest(var cid: Int? = null, var vid: Int? = null)
