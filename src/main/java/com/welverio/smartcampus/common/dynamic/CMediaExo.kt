/*
 * Adapts ExoPlayer to the Jzvd player interface: prepare builds a player on the main looper, the
 * listener callbacks turn ExoPlayer states into Jzvd callbacks, and release tears the player down.
 * The prepared and buffering flags, set in prepare and read in onPlaybackStateChanged, make
 * onPrepared fire once per player and buffering start and end arrive in pairs. SAVED_SURFACE holds
 * the view's texture across re-prepares, and the first texture to become available starts
 * preparation.
 */
package com.welverio.smartcampus.common.dynamic

import android.graphics.SurfaceTexture
import android.os.Handler
import android.os.Looper
import android.view.Surface
import cn.jzvd.JZMediaInterface
import cn.jzvd.Jzvd
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.video.VideoSize

/**
 * 饺子播放器的 ExoPlayer 内核（动态预览里的视频）。
 * Jzvd creates it by reflection with the Jzvd as the only argument; the player lives on the main
 * thread and reports back through the Jzvd callbacks the MediaPlayer core uses (onPrepared,
 * onInfo 3/701/702, onCompletion, onError, onSeekComplete, setBufferProgress, onVideoSizeChanged).
 */
open class CMediaExo(jzvd: Jzvd) : JZMediaInterface(jzvd), Player.Listener {

    private var player: SimpleExoPlayer? = null
    /**
     * Set on the first STATE_READY of each player; until then BUFFERING is not reported, so the
     * initial load never shows as a stall.
     */
    private var prepared = false
    private var buffering = false
    private var surface: Surface? = null

    /** 缓冲进度每 300ms 报一次 */
    private val bufferTicker = object : Runnable {
        override fun run() {
            // With no player it returns without posting itself again, which ends the 300 ms loop.
            val exo = player ?: return
            jzvd.setBufferProgress(exo.bufferedPercentage)
            handler.postDelayed(this, 300)
        }
    }

    override fun prepare() {
        // The texture outlives a re-prepare of the same view.
        val texture = SAVED_SURFACE
        // release clears SAVED_SURFACE when a player existed, so the texture is read before the
        // call and restored after it.
        release()
        SAVED_SURFACE = texture
        val context = jzvd.context
        handler = Handler(Looper.getMainLooper())
        // Building the player, adding the listener and preparing run as one posted task on the
        // main looper, which is also where the listener callbacks arrive.
        handler.post {
            val exo = SimpleExoPlayer.Builder(context).build()
            player = exo
            prepared = false
            buffering = false
            exo.addListener(this)
            exo.repeatMode =
                if (jzvd.jzDataSource.looping) Player.REPEAT_MODE_ONE else Player.REPEAT_MODE_OFF
            SAVED_SURFACE?.let { setSurface(Surface(it)) }
            exo.setMediaItem(MediaItem.fromUri(jzvd.jzDataSource.currentUrl.toString()))
            // Playback waits for start(); prepare only loads, and the first STATE_READY then
            // triggers onPrepared.
            exo.playWhenReady = false
            exo.prepare()
            handler.post(bufferTicker)
        }
    }

    override fun start() {
        player?.playWhenReady = true
    }

    override fun pause() {
        player?.playWhenReady = false
    }

    override fun isPlaying(): Boolean = player?.isPlaying ?: false

    override fun seekTo(time: Long) {
        player?.seekTo(time)
    }

    override fun release() {
        handler?.removeCallbacks(bufferTicker)
        val exo = player ?: return
        // Like the MediaPlayer core, the saved texture is dropped only when a player was running.
        exo.removeListener(this)
        exo.release()
        player = null
        surface?.release()
        surface = null
        SAVED_SURFACE = null
    }

    override fun getCurrentPosition(): Long = player?.currentPosition ?: 0L

    override fun getDuration(): Long {
        val duration = player?.duration ?: 0L
        // ExoPlayer reports an unknown duration as a negative constant, which is turned into 0.
        return if (duration < 0) 0L else duration
    }

    override fun setVolume(leftVolume: Float, rightVolume: Float) {
        // ExoPlayer has a single volume, so the two channels are averaged; for example 1.0 and 0.0
        // give 0.5.
        player?.volume = (leftVolume + rightVolume) / 2f
    }

    override fun setSpeed(speed: Float) {
        player?.setPlaybackParameters(PlaybackParameters(speed))
    }

    override fun setSurface(surface: Surface?) {
        this.surface = surface
        player?.setVideoSurface(surface)
    }

    // ---- Player.Listener ----

    override fun onPlaybackStateChanged(state: Int) {
        when (state) {
            // Only a stall after onPrepared sends 701, and only once until the next READY, even if
            // BUFFERING repeats.
            Player.STATE_BUFFERING -> if (prepared && !buffering) {
                buffering = true
                jzvd.onInfo(MEDIA_INFO_BUFFERING_START, 0)
            }
            Player.STATE_READY -> {
                // The first READY means preparation is done; a later READY closes an open
                // buffering pair with 702.
                if (!prepared) {
                    prepared = true
                    jzvd.onPrepared()
                } else if (buffering) {
                    buffering = false
                    jzvd.onInfo(MEDIA_INFO_BUFFERING_END, 0)
                }
            }
            Player.STATE_ENDED -> jzvd.onCompletion()
        }
    }

    override fun onRenderedFirstFrame() {
        jzvd.onInfo(MEDIA_INFO_VIDEO_RENDERING_START, 0)
    }

    override fun onPlayerError(error: ExoPlaybackException) {
        jzvd.onError(1000, error.type)
    }

    override fun onPositionDiscontinuity(
        oldPosition: Player.PositionInfo,
        newPosition: Player.PositionInfo,
        reason: Int
    ) {
        if (reason == Player.DISCONTINUITY_REASON_SEEK) {
            jzvd.onSeekComplete()
        }
    }

    override fun onVideoSizeChanged(videoSize: VideoSize) {
        jzvd.onVideoSizeChanged(videoSize.width, videoSize.height)
    }

    // ---- TextureView.SurfaceTextureListener ----

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        // The first texture is saved and starts preparation, and prepare keeps it across its own
        // release.
        if (SAVED_SURFACE == null) {
            SAVED_SURFACE = surface
            prepare()
        } else {
            // When a texture is already saved, the view gets it back, so the video keeps drawing
            // on the same texture after the view is re-attached.
            jzvd.textureView.setSurfaceTexture(SAVED_SURFACE!!)
        }
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}

    /**
     * Returning false keeps the texture alive when the view goes away, so the saved texture can be
     * attached again.
     */
    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean = false

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}

    companion object {
        private const val MEDIA_INFO_VIDEO_RENDERING_START = 3
        private const val MEDIA_INFO_BUFFERING_START = 701
        private const val MEDIA_INFO_BUFFERING_END = 702
    }
}
