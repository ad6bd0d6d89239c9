package com.welverio.smartcampus.apps.classwork

import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.wellarel.code.base.getBaseActivity
import com.welverio.smartcampus.common.base.MediaPreviewActivity
import com.welverio.smartcampus.common.net.api.request.AddUserPhotoRequest
import com.welverio.smartcampus.common.net.api.response.CommitDetail

/**
 * Opens the media preview of a submitted work's attachments, starting at the first one.
 *
 * see [MediaPreviewItemClickListener]
 *
 */
internal class MediaPreviewClickListener(
    private val runView: View,
    private val adapter: SubmitedWorkAdapter,
    private val item: CommitDetail,
    private val vh: BaseViewHolder,
) : View.OnClickListener {

    override fun onClick(view: View) {
        // Always starts at index 0. The request carries the commit content, the commit id as a
        // string and the first attachment path, which is null for an empty list.
        MediaPreviewActivity.goHere(
            adapter.fragment.getBaseActivity()!!, item.annexPath,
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
