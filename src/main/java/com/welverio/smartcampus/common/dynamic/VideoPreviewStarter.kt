/*
 * Starts the player's video only when it is in its normal state, first applying and clearing any
 * pending seek position from CDynamicInfo.
 */
package com.welverio.smartcampus.common.dynamic

/**
 * Banner播放视频
 */
internal class VideoPreviewStarter(private val player: CDynamicPlayer) : Runnable {
    override fun run() {
        if (player.isNormalState()) {
            //播放视频
            if (CDynamicInfo.videoSeek != 0L) {
                player.seekToInAdvance = CDynamicInfo.getAndResetVideoSeek()
            }
            player.startVideoAfterPreloading()
        }
    }
}
