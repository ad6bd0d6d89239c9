/*
 * Full-screen video screen. It lazily reads a video URL and a publish-preview flag from Intent
 * extras and shows the player view from its layout. When the screen is destroyed it releases that
 * view's player.
 */
package com.welverio.smartcampus.common.base

import android.os.Bundle
import android.view.WindowManager
import com.wellarel.code.base.BaseActivity
import com.welverio.smartcampus.common.R
import com.welverio.smartcampus.common.view.exoplayer.ExoPlayerExtForNet

class VideoPreviewActivity : BaseActivity() {
    val url by lazy { intent.getStringExtra("video_url") }
    val isPreview by lazy { intent.getBooleanExtra("is_publish_preview", false) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The full-screen flag is set before setContentView.
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_video_preview)
        // Nothing happens when playback completes
        findViewById<ExoPlayerExtForNet>(R.id.pv).setOnCompleteBlock { pv ->
        }
    }

    override fun onDestroy() {
        // The player is released before super.onDestroy, while the view can still be looked up.
        findViewById<ExoPlayerExtForNet>(R.id.pv).mPlayer.release()
        super.onDestroy()
    }
}
