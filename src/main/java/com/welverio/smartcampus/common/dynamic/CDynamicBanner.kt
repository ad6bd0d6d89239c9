/*
 * A Banner of image infos that also records whether it is idle, so list code can tell a stopped
 * banner from a running one before starting it. run turns auto-looping on and starts it, and reset
 * stops it, turns looping off and marks it idle again. destroy resets before the base teardown, so
 * a destroyed banner is left idle. get pulls the banner out of a list row holder.
 */
package com.welverio.smartcampus.common.dynamic

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.data.DynamicRequest
import com.youth.banner.Banner

class CDynamicBanner: Banner<DynamicRequest.ImageInfo, AutoAdjustImageAdapter> {

    /**
     * Starts true because a new banner is neither looping nor started; only run sets it false and
     * only reset sets it back.
     */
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

    fun isIdle() = isIdle

    constructor(context: Context?) : super(context)

    constructor(
        context: Context?,
        attrs: AttributeSet?
    ) : super(context, attrs)

    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)

    companion object {
        fun get(holder: BaseViewHolder): CDynamicBanner {
            // Throws ClassCastException if the row's photo_banner view is not a CDynamicBanner.
            return holder.getView<View>(R.id.photo_banner) as CDynamicBanner
        }
    }

    override fun destroy() {
        reset()
        super.destroy()
    }

}
