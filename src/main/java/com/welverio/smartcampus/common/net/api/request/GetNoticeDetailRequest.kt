/*
 * Notice detail query carrying a single aid, which is zero unless it is set.
 */
package com.welverio.smartcampus.common.net.api.request

data class GetNoticeDetailRequest(var aid: Int? = 0)
