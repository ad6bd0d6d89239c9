/*
 * A Banner of ImageInfo pages that records whether auto-looping is running. run() turns looping on
 * and starts it, reset() stops it and turns looping off, and isIdle() reports which of the two was
 * called last.
 */
package com.welverio.smartcampus.common.dynamic

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.data.DynamicRequest.ImageInfo
import com.youth.banner.Banner

class CPreviewBanner : Banner<ImageInfo, MaxWidthImageAdapter> {

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr)

    private var isIdle = true

    fun run() {
        isAutoLoop(true)
        start()
        isIdle = false
    }

    fun reset() {
        stop()
        isAutoLoop(false)
        isIdle = true
    }

    fun isIdle(): Boolean {
        return isIdle
    }

    /**
     * Resetting before the base teardown leaves the banner marked idle with looping off.
     */
    override fun destroy() {
        reset()
        super.destroy()
    }

    companion object {
        /**
         * Casts the photo_banner view, so that view in the item layout must be a CPreviewBanner or
         * the cast throws.
         */
        fun get(holder: BaseViewHolder) =
        holder.getView<View>(R.id.photo_banner) as CPreviewBanner
    }
}
