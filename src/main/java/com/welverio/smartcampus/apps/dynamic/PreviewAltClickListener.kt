/*
 * Opens MediaPreviewActivity for a video dynamic without a result callback. It passes one URL
 * built from imgs with the inline player's current position appended as seekPosition. It also
 * passes start index 0 and an AddUserPhotoRequest made from dcontent, the did as a string, type 2
 * and coverurl.
 */
package com.welverio.smartcampus.apps.dynamic

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.wellarel.code.base.getBaseActivity
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.MediaPreviewActivity
import com.welverio.smartcampus.common.data.DynamicRequest
import com.welverio.smartcampus.common.net.api.request.AddUserPhotoRequest
import com.welverio.smartcampus.common.view.exoplayer.ExoPlayerExt

internal class PreviewAltClickListener(
    val itemView: View, val adapter: DynamicListAdapter,
    val item: DynamicRequest.Dynamic,
    val position: Int
) : View.OnClickListener {
    /**
     * Like PreviewClickListener, but with no result callback, so the inline player is not moved
     * afterwards. Coverurl is passed as coverImgUrl.
     */
    override fun onClick(v: View) {
        // The !! throws if the fragment has no base activity, and the cast requires that activity
        // to be a FragmentActivity.
        MediaPreviewActivity.goHere(adapter.fragment.getBaseActivity()!! as FragmentActivity,
            mutableListOf("${item.imgs}?seekPosition=${itemView.findViewById<ExoPlayerExt>(R.id.pv).player?.currentPosition
                ?: 0}"),
            0,AddUserPhotoRequest(item.dcontent, item.did.toString(), 2, coverImgUrl = item.coverurl)
        )
    }
}
