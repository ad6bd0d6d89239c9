package com.welverio.smartcampus.common.view.exoplayer

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.wellarel.code.utils.contextToActivity

/**
 * 全屏预览的网络视频播放控件
 *
 * Plays one video from a URL or path, starting at a given position. While registered with
 * registerLife it holds the app's audio focus (another player taking it pauses this one) and
 * follows the hosting activity: paused when stopped, released when destroyed.
 * At the end of the video the complete block runs if one is set; otherwise the video loops.
 */
class ExoPlayerExtForNet @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ExoPlayerExt(context, attrs, defStyleAttr) {

    private var onCompleteBlock: ((ExoPlayerExtForNet) -> Unit)? = null
    private var lifecycleOwner: LifecycleOwner? = null

    private val onFocusChanged: (Boolean) -> Unit = { hasFocus -> if (!hasFocus) pause() }

    private val lifecycleObserver = LifecycleEventObserver { _, event ->
        when (event) {
            Lifecycle.Event.ON_STOP -> pause()
            Lifecycle.Event.ON_DESTROY -> {
                unregisterLife()
                release()
            }
            else -> Unit
        }
    }

    /**
     * The "seekPosition" query parameter the previews append to the url is only for the app, so
     * it is removed before loading. A null or empty url loads nothing.
     */
    fun prepare(url: String?, seekPosition: Long) {
        if (url.isNullOrEmpty()) return
        prepareUri(stripSeekPosition(Uri.parse(url)), seekPosition)
    }

    fun setOnCompleteBlock(block: ((ExoPlayerExtForNet) -> Unit)?) {
        onCompleteBlock = block
    }

    fun registerLife() {
        SimpleAudioManager.requestFocus(onFocusChanged)
        if (lifecycleOwner == null) {
            val owner = context.contextToActivity() as? LifecycleOwner ?: return
            owner.lifecycle.addObserver(lifecycleObserver)
            lifecycleOwner = owner
        }
    }

    fun unregisterLife() {
        lifecycleOwner?.lifecycle?.removeObserver(lifecycleObserver)
        lifecycleOwner = null
    }

    override fun onPlaybackEnded() {
        val block = onCompleteBlock
        if (block != null) block(this) else super.onPlaybackEnded()
    }

    private fun stripSeekPosition(uri: Uri): Uri {
        if (uri.isOpaque || uri.getQueryParameter(KEY_SEEK_POSITION) == null) return uri
        val builder = uri.buildUpon().clearQuery()
        uri.queryParameterNames.filter { it != KEY_SEEK_POSITION }.forEach { name ->
            uri.getQueryParameters(name).forEach { builder.appendQueryParameter(name, it) }
        }
        return builder.build()
    }

    companion object {
        private const val KEY_SEEK_POSITION = "seekPosition"
    }
}
