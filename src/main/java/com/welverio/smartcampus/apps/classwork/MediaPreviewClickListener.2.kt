package com.welverio.smartcampus.apps.classwork

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.chad.library.adapter.base.BaseViewHolder
import com.wellarel.code.base.getBaseActivity
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.MediaPreviewActivity
import com.welverio.smartcampus.common.net.api.request.AddUserPhotoRequest
import com.welverio.smartcampus.common.net.api.response.CommitDetail
import com.welverio.smartcampus.common.view.exoplayer.ExoPlayerExt

class MediaPreviewClickListener(
    private val itemView: View,
    private val adapter: CommitAdapter,
    private val item: CommitDetail,
    private val holder: BaseViewHolder
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Opens the first annex with this row's playback position as seekPosition. Example: 12000
        // ms gives "path?seekPosition=12000". annexPath must be non-empty.
        MediaPreviewActivity.goHere(
            adapter.outer.fragment.getBaseActivity()!! as FragmentActivity,
            mutableListOf("${item.annexPath!![0]}?seekPosition=${itemView.findViewById<ExoPlayerExt>(R.id.pv).player?.currentPosition
                ?: 0L}"),
            0,
            AddUserPhotoRequest(
                item.commitContent,
                item.commitId.toString(),
                4,
                null,
                item.coverImagePath
            ),
            { intent, resultOk ->
                if (resultOk) {
                    // Continues inline playback from where the preview stopped. It falls back to
                    // the current position, or 0 without a player.
                    val long = intent.getLongExtra("seek_position", itemView.findViewById<ExoPlayerExt>(R.id.pv).player?.currentPosition ?: 0L)
                    itemView.findViewById<ExoPlayerExt>(R.id.pv).player?.seekTo(long)
                }
            }
        )
    }
}
