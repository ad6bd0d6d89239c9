/*
 * Opens the post's video in the media preview at the position the inline player has reached. When
 * the preview reports back, the inline player resumes from the position it returns.
 */
package com.welverio.smartcampus.common.dynamic

import com.welverio.smartcampus.common.base.MediaPreviewActivity
import com.welverio.smartcampus.common.data.DynamicRequest
import com.welverio.smartcampus.common.net.api.request.AddUserPhotoRequest

class VideoSeekListener(
    private val player: CDynamicPlayer,
    private val outer: DynamicRvAdapter,
    private val dynamic: DynamicRequest.Dynamic
) : (Long) -> Unit {

    override fun invoke(seekPosition: Long) {
        val activity = outer.fragment.requireActivity()
        MediaPreviewActivity.goHere(
            activity,
            mutableListOf(dynamic.imgs + "?seekPosition=$seekPosition"),
            0,
            AddUserPhotoRequest(dynamic.dcontent, dynamic.did.toString(), 2, null, dynamic.coverurl),
            { intent, succeed ->
                if (succeed && player.isNormalState()) {
                    // The restart runs 50 ms later, posted to the player's view queue.
                    player.postDelayed({
                        // If the returned intent has no seek_position, the player's own current
                        // seek value is used.
                        player.seekToInAdvance =
                            intent.getLongExtra("seek_position", player.getSeek())
                        player.startVideoAfterPreloading()
                    }, 50L)
                }
            }
        )
    }
}
