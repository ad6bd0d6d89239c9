/*
 * Adapts the JzvdStd video player for list items by hiding its stock top bar, bottom bar, progress
 * bar and start layout. It also replays each clip when it completes. Taps on the player go to its
 * own click handling. A separate click view reports the current playback position to a
 * caller-supplied listener. setCover puts the same image on the poster and the loading background.
 */
package com.welverio.smartcampus.common.dynamic

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

import cn.jzvd.JzvdStd

import com.chad.library.adapter.base.BaseViewHolder
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.gone
import com.welverio.smartcampus.common.invisible
import com.welverio.smartcampus.common.loadingAutoAdjust

import kotlinx.android.synthetic.main.c_layout_dynamic_player.view.*

class CDynamicPlayer : JzvdStd {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    override fun init(context: Context) {
        super.init(context)
        topContainer.gone()
        bottomProgressBar.gone()
        posterImageView.scaleType = ImageView.ScaleType.FIT_CENTER
        // These calls come after super.init because the parent's setup provides the views and
        // display settings they change.
        setVideoImageDisplayType(2)
    }


    //列表播放器改变状态机
    override fun changeUiToNormal() {
        super.changeUiToNormal()
        bottomContainer.gone()
        topContainer.gone()
        bottomProgressBar.gone()
        loadingProgressBar.gone()
        start_layout.gone()
    }

    override fun startVideoAfterPreloading() {
        // VIDEO_IMAGE_DISPLAY_TYPE is static and shared by every JzvdStd, so it is set again
        // before each start.
        JzvdStd.VIDEO_IMAGE_DISPLAY_TYPE = 2
        mTouchingProgressBar = false
        super.startVideoAfterPreloading()
    }

    override fun onStatePlaying() {
        // A pending seek is applied once and then cleared, so later playing transitions do not
        // jump back.
        if (seekToInAdvance != 0L) {
            mediaInterface.seekTo(seekToInAdvance)
            seekToInAdvance = 0
        }

        super.onStatePlaying()
    }


    override fun onStateAutoComplete() {
        super.onStateAutoComplete()
        // Starting again from the completed state makes the clip loop.
        startVideo()
    }


    // Only loadingPro and posterImg are used, and the top bar is always left invisible.
    override fun setAllControlsVisiblity(topCon: Int, bottomCon: Int, startBtn: Int, loadingPro: Int, posterImg: Int, bottomPro: Int, retryLayout: Int) {
        topContainer.invisible()
        loading_bg.visibility = loadingPro
        posterImageView.visibility = posterImg
    }

    override fun dissmissControlView() {
        // States 0, 8 and 7 skip hiding, and otherwise the hide is posted so it runs after the
        // current UI pass.
        if (state != 0
                && state != 8
                && state != 7) {
            post {
                topContainer.invisible()
                clarityPopWindow?.dismiss()
            }
        }
    }

    override fun onClickUiToggle() {
        onClick(this)
    }

    // The start button image is never changed
    override fun updateStartImage() {
    }

    fun isNormalState() = state == 0

    fun setOnPlayerListener(click: (seek: Long) -> Unit) {
        // The position is read when the click happens, and each call replaces the previous
        // listener.
        click_view.setOnClickListener {
            click.invoke(getSeek())
        }
    }

    // Returns 0 before a media interface exists.
    fun getSeek(): Long = mediaInterface?.currentPosition ?: 0L


    fun setCover(coverUrl: String?) {
        posterImageView.loadingAutoAdjust(coverUrl)
        loading_bg.loadingAutoAdjust(coverUrl)
    }

    override fun getLayoutId(): Int = R.layout.c_layout_dynamic_player

    companion object {
        /**
         * Throws ClassCastException if video_player is not a CDynamicPlayer.
         */
        fun get(holder: BaseViewHolder): CDynamicPlayer = holder.getView(R.id.video_player)
    }

}
