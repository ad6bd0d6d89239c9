/*
 * Binds each Dynamic in a preview list to one of two layouts: a video player whose source is the
 * item's imgs value, or a photo banner whose pages come from imageList. For photos, a seek bar and
 * an "n/size" counter start on the first page and are kept in step by a page-change listener on
 * the banner. When imageList is null or empty, an empty layout with the poster's avatar is shown
 * instead of the banner.
 */
package com.welverio.smartcampus.common.dynamic

import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import cn.jzvd.Jzvd
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.CBaseActivity
import com.welverio.smartcampus.common.adultAvatar
import com.welverio.smartcampus.common.data.DynamicRequest.Dynamic
import com.welverio.smartcampus.common.gone
import com.welverio.smartcampus.common.loadingColor
import com.welverio.smartcampus.common.visible
import com.youth.banner.listener.OnPageChangeListener

class CPreviewAdapter(val activity: CBaseActivity) :
    BaseMultiItemQuickAdapter<Dynamic, BaseViewHolder>(mutableListOf()) {

    init {
        // item type 0: photos, item type 1: video
        addItemType(0, R.layout.c_item_preview_photo)
        addItemType(1, R.layout.c_item_preview_video)
    }

    override fun convert(holder: BaseViewHolder, item: Dynamic) {
        if (holder.itemViewType == 1) {
            CPreviewPlayer.get(holder).apply {
                // The item's imgs field is passed as the video source, with an empty title, the
                // normal (non-fullscreen) screen mode and CMediaExo as the media engine.
                setUp(item.imgs, "", Jzvd.SCREEN_NORMAL, CMediaExo::class.java)
            }
        } else {
            if (item.imageList.isNullOrEmpty()) {
                holder.getView<ImageView>(R.id.borderIv).loadingColor(circle = true)
                holder.getView<ImageView>(R.id.avatarIv).adultAvatar(item.headimg)
                holder.getView<View>(R.id.empty_layout).visible()
            } else {
                val seek = holder.getView<SeekBar>(R.id.bottom_seek_progress)
                val counter = holder.getView<TextView>(R.id.counter)
                val size = item.imageList!!.size
                // Progress runs from 1 to size so that the first page reads as 1. For example, 3
                // images give max 3, progress 1 and "1/3"; selecting page index 2 sets progress 3
                // and "3/3".
                seek.max = size
                seek.progress = 1
                counter.text = "1/$size"
                CPreviewBanner.get(holder).apply {
                    setAdapter(MaxWidthImageAdapter(item.imageList))
                    addOnPageChangeListener(object : OnPageChangeListener {
                        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                        override fun onPageScrollStateChanged(state: Int) {}
                        // The banner reports a zero-based position, so 1 is added for both the
                        // seek bar and the counter.
                        override fun onPageSelected(position: Int) {
                            seek.progress = position + 1
                            counter.text = "${position + 1}/$size"
                        }
                    })
                }
                // Hides the empty layout that an earlier empty item may have made visible in this
                // reused holder.
                holder.getView<View>(R.id.empty_layout).gone()
            }
        }
    }
}
