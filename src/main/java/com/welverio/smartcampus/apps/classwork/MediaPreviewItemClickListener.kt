/*
 * Callback invoked with a position, a view and a data value. It opens MediaPreviewActivity on all
 * of the item's attachment paths, starting at that position. The preview request is built from the
 * commit content, the commit id and the first path.
 */
package com.welverio.smartcampus.apps.classwork

import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.wellarel.code.base.getBaseActivity
import com.welverio.smartcampus.common.base.MediaPreviewActivity
import com.welverio.smartcampus.common.net.api.request.AddUserPhotoRequest
import com.welverio.smartcampus.common.net.api.response.CommitDetail

/**
 * Opens the media preview of a submitted work's attachments, starting at the clicked one.
 *
 * see [MediaPreviewClickListener]
 *
 */
internal class MediaPreviewItemClickListener(
    private val runView: View,
    private val adapter: SubmitedClassWorkListAdapter,
    private val item: CommitDetail,
    private val vh: BaseViewHolder,
) : (Int, View, Any) -> Unit {

    override fun invoke(pos: Int, view: View, data: Any) {
        // A null annexPath throws at the !! before the activity opens, and pos is passed on
        // without a range check.
        MediaPreviewActivity.goHere(
            adapter.fragment.getBaseActivity()!!, item.annexPath!!,
            pos,
            AddUserPhotoRequest(
                item.commitContent,
                item.commitId.toString(),
                4,
                item.annexPath!!.firstOrNull()
            )
        )
    }
}
