package com.welverio.smartcampus.common.dynamic

import com.welverio.smartcampus.common.data.DynamicRequest

/**
 * A tap on a dynamic's video opens the full-screen preview at the position it has reached.
 */
class PlayerListener(
    private val player: CDynamicPlayer,
    private val outer: DynamicRvAdapter,
    private val dynamic: DynamicRequest.Dynamic
) : (Long) -> Unit {

    override fun invoke(seek: Long) {
        outer.previewVideo(dynamic.did, seek, player)
    }
}
