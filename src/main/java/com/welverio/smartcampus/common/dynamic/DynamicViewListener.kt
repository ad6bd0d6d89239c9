/*
 * Ties paging events from the dynamic list to the media in each row. The row holder's itemView
 * tag, DYNAMIC_VIDEO or DYNAMIC_PHOTO, picks a CDynamicPlayer or a CDynamicBanner. Release and
 * hide events reset that media, and init and show events start it and store it in the fragment's
 * currentPlaying. Show events also apply a pending seek saved in CDynamicInfo.
 */
package com.welverio.smartcampus.common.dynamic

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.welverio.smartcampus.common.dynamic.viewpager.OnDynamicListener

class DynamicViewListener(
    private val recyclerView: RecyclerView,
    private val fragment: CClassDynamicFragment
) : OnDynamicListener {

    override fun onInitComplete(view: View) {
        val viewHolder = recyclerView.getChildViewHolder(view) as BaseViewHolder
        // Rows with any other tag, such as text-only items, are left untouched.
        when (viewHolder.itemView.tag) {
            DYNAMIC_VIDEO -> {
                val player = CDynamicPlayer.get(viewHolder)
                // Unlike onDynamicShow, this starts without a state check and applies no saved
                // seek.
                player.startVideoAfterPreloading()
                fragment.currentPlaying = player
            }
            DYNAMIC_PHOTO -> {
                val banner = CDynamicBanner.get(viewHolder)
                banner.run()
                fragment.currentPlaying = banner
            }
        }
    }

    override fun onDynamicOnlyText() {
        // No media is playing on a text-only item, so nothing is left in currentPlaying.
        fragment.currentPlaying = null
    }

    override fun onDynamicRelease(isTop: Boolean, position: Int, view: View) {
        val vh = recyclerView.getChildViewHolder(view) as BaseViewHolder
        when (vh.itemView.tag) {
            DYNAMIC_VIDEO -> {
                CDynamicPlayer.get(vh).reset()
            }
            DYNAMIC_PHOTO -> {
                CDynamicBanner.get(vh).reset()
            }
        }
    }

    override fun onDynamicHide(position: Int, view: View) {
        when ((recyclerView.getChildViewHolder(view) as BaseViewHolder).itemView.tag) {
            DYNAMIC_VIDEO -> {
                CDynamicPlayer.get(recyclerView.getChildViewHolder(view) as BaseViewHolder).reset()
            }
            DYNAMIC_PHOTO -> {
                CDynamicBanner.get(recyclerView.getChildViewHolder(view) as BaseViewHolder).reset()
            }
        }
    }

    override fun onDynamicShow(position: Int, view: View, isBottom: Boolean) {
        val viewHolder = recyclerView.getChildViewHolder(view) as BaseViewHolder
        when (viewHolder.itemView.tag) {
            DYNAMIC_VIDEO -> {
                val player = CDynamicPlayer.get(viewHolder)
                // The normal-state check keeps an already running player from being started again.
                if (player.isNormalState()) {
                    // A saved seek of zero is skipped; any other value is read and cleared, so
                    // only the first video shown after setCurrentVideo resumes there.
                    if (CDynamicInfo.videoSeek != 0L) {
                        player.seekToInAdvance = CDynamicInfo.getAndResetVideoSeek()
                    }
                    player.startVideoAfterPreloading()
                    fragment.currentPlaying = player
                }
            }
            DYNAMIC_PHOTO -> {
                val banner = CDynamicBanner.get(viewHolder)
                // isIdle is true only after reset or before the first run, so a banner that is
                // already looping is not restarted.
                if (banner.isIdle()) {
                    if (CDynamicInfo.bannerSeek != 0) {
                        // For example, a saved page of 3 moves the banner to item 3 before looping
                        // starts, and the saved value goes back to 0.
                        banner.setCurrentItem(CDynamicInfo.getAndResetBannerSeek())
                    }
                    banner.run()
                    fragment.currentPlaying = banner
                    // Only banners started on show are put in bannerSet; onInitComplete does not
                    // add them.
                    fragment.bannerSet.add(banner)
                }
            }
        }
    }
}
