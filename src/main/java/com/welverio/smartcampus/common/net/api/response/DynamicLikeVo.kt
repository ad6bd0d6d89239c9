package com.welverio.smartcampus.common.net.api.response

import com.welverio.smartcampus.common.data.DynamicRequest

/**
 * A moment's like as the moments list sends it (who liked it, and when).
 */
typealias DynamicLikeVo = DynamicRequest.LikeData
