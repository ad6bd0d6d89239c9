/*
 * Result callback from the media preview opened by PreviewClickListener. When needSeek is true, it
 * locks list scrolling and seeks the row's inline player to the returned seek_position. It then
 * posts ScrollEnableRunnable 300 ms later, which unlocks scrolling again.
 */
package com.welverio.smartcampus.apps.dynamic

import android.content.Intent
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.view.exoplayer.ExoPlayerExt
import kotlin.jvm.internal.Lambda

internal class PlayerSeekHandler(val click: PreviewClickListener) : Lambda<Unit>(2), (Intent, Boolean) -> Unit {
    override fun invoke(data: Intent, needSeek: Boolean) {
        if (needSeek) {
            (click.adapter.fragment.lv.layoutManager as? ClassDynamicListFragment.ScrollStateLayoutManager)?.canScroll = false
            // With no seek_position extra, the default is the player's current position, or 0 with
            // no player, so the seek leaves playback where it is.
            val seekPosition = data.getLongExtra(
                "seek_position",
                click.itemView.findViewById<ExoPlayerExt>(R.id.pv).player?.currentPosition ?: 0L
            )
            click.itemView.findViewById<ExoPlayerExt>(R.id.pv).player?.seekTo(seekPosition)
            click.adapter.fragment.lv.postDelayed(ScrollEnableRunnable(this), 300)
        }
    }

}
