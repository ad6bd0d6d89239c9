/*
 * Customizes the standard JZVideo player for the preview list. The title bar, bottom progress bar,
 * fullscreen, clarity and time views are hidden, and the poster is fitted inside the view. When a
 * video completes it is restarted, and a pending seek position is applied once playback reaches
 * the playing state. The visibility overrides leave the start button, a loading background, the
 * poster and the retry layout as the controls that change with state.
 */
package com.welverio.smartcampus.common.dynamic

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import cn.jzvd.JzvdStd
import com.chad.library.adapter.base.BaseViewHolder
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.gone
import com.welverio.smartcampus.common.invisible
import com.welverio.smartcampus.common.visible

class CPreviewPlayer : JzvdStd {

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    override fun init(context: Context) {
        super.init(context)
        topContainer.gone()
        bottomProgressBar.gone()
        posterImageView.scaleType = ImageView.ScaleType.FIT_CENTER
        setVideoImageDisplayType(VIDEO_IMAGE_DISPLAY_TYPE_ADAPTER)
    }

    override fun changeUiToNormal() {
        super.changeUiToNormal()
        bottomContainer.visible()
        topContainer.gone()
        bottomProgressBar.gone()
        currentTimeTextView.gone()
        clarity.gone()
        fullscreenButton.gone()
        loadingProgressBar.gone()
    }

    override fun startVideoAfterPreloading() {
        mTouchingProgressBar = false
        super.startVideoAfterPreloading()
    }

    override fun onStatePlaying() {
        // seekToInAdvance is cleared after use so the jump happens once, not on every later entry
        // into the playing state.
        if (seekToInAdvance != 0L) {
            mediaInterface.seekTo(seekToInAdvance)
            seekToInAdvance = 0
        }
        super.onStatePlaying()
    }

    override fun onStateAutoComplete() {
        super.onStateAutoComplete()
        // Starting again from the auto-complete state makes each video replay in a loop.
        startVideo()
    }

    override fun setAllControlsVisiblity(
        topCon: Int,
        bottomCon: Int,
        startBtn: Int,
        loadingPro: Int,
        posterImg: Int,
        bottomPro: Int,
        retryLayout: Int
    ) {
        // The top, bottom-container and bottom-progress arguments are ignored. The top container
        // is always made invisible, and loading visibility goes to the layout's loading_bg view
        // instead of the stock loading bar.
        topContainer.invisible()
        startButton.visibility = startBtn
        findViewById<View>(R.id.loading_bg).visibility = loadingPro
        posterImageView.visibility = posterImg
        mRetryLayout.visibility = retryLayout
    }

    override fun onClickUiToggle() {
        super.onClickUiToggle()
        // Any tap that toggles the UI also acts as a press of the start button.
        startButton.performClick()
        topContainer.gone()
    }

    override fun updateStartImage() {
        when (state) {
            STATE_PLAYING -> {
                startButton.visible()
                replayTextView.gone()
            }
            STATE_AUTO_COMPLETE -> {
                // controls are left unchanged on completion
            }
            STATE_ERROR -> {
                startButton.invisible()
                replayTextView.gone()
            }
            else -> {
                replayTextView.gone()
            }
        }
    }

    override fun dissmissControlView() {
        if (state != STATE_NORMAL
            && state != STATE_ERROR
            && state != STATE_AUTO_COMPLETE
        ) {
            // The hiding is posted to run later on the view's queue. It is skipped in the normal,
            // error and completed states so their controls stay as they are.
            post {
                topContainer.invisible()
                startButton.invisible()
                if (clarityPopWindow != null) {
                    clarityPopWindow.dismiss()
                }
            }
        }
    }

    /**
     * The current playback position, or 0 when no media interface is set.
     */
    val seek: Long
        get() = this.mediaInterface?.currentPosition ?: 0L

    override fun getLayoutId(): Int {
        return R.layout.c_layout_preview_player
    }

    companion object {
        fun get(holder: BaseViewHolder) =
            holder.getView<View>(R.id.video_player) as CPreviewPlayer
    }
}
