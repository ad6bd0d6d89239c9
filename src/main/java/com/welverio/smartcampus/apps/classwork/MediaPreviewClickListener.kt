/*
 * Hands a submitted work's attachments to MediaPreviewActivity. For annexType 1 it passes only the
 * first path, with the row player's position appended as a seekPosition query, and adds the cover
 * image and a result callback. For any other type it passes every path, with the first one as the
 * request's image.
 */
package com.welverio.smartcampus.apps.classwork

import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.wellarel.code.base.getBaseActivity
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.MediaPreviewActivity
import com.welverio.smartcampus.common.net.api.request.AddUserPhotoRequest
import com.welverio.smartcampus.common.net.api.response.CommitDetail
import com.welverio.smartcampus.common.view.exoplayer.ExoPlayerExt

/**
 * Opens the media preview of a submitted work's attachments, starting at the first one. A video
 * opens at the row player's position and the player continues from where the preview stopped.
 *
 * see [MediaPreviewItemClickListener]
 *
 */
internal class MediaPreviewClickListener(
    private val runView: View,
    private val adapter: SubmitedClassWorkListAdapter,
    private val item: CommitDetail,
    private val vh: BaseViewHolder,
) : View.OnClickListener {

    override fun onClick(view: View) {
        // annexType 1 takes the video branch; the position is read at click time and is 0 when the
        // row has no player.
        if (item.annexType == 1) {
            MediaPreviewActivity.goHere(
                adapter.fragment.getBaseActivity()!!,
                mutableListOf("${item.annexPath!![0]}?seekPosition=${runView.findViewById<ExoPlayerExt>(R.id.pv).player?.currentPosition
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
                        // When the result has no seek_position extra, the fallback is the player's
                        // current position, so seeking leaves playback where it was.
                        val long = intent.getLongExtra("seek_position", runView.findViewById<ExoPlayerExt>(R.id.pv).player?.currentPosition ?: 0L)
                        runView.findViewById<ExoPlayerExt>(R.id.pv).player?.seekTo(long)
                    }
                }
            )
            // Returning here keeps the generic preview below from opening a second time.
            return
        }
        // This always starts at index 0; the tapped-item listener passes its own position instead.
        MediaPreviewActivity.goHere(
            adapter.fragment.getBaseActivity()!!, item.annexPath!!,
            0,
            AddUserPhotoRequest(
                item.commitContent,
                item.commitId.toString(),
                4,
                item.annexPath!!.firstOrNull()
            )
        )
    }
}
