/*
 * When the comment control of a submitted item is clicked, opens the fragment's reply panel
 * anchored on the item's content text with a teacher-comment hint. It then installs a send
 * callback that posts the typed text as a comment on this submission, tied to the fragment's
 * lifecycle.
 */
package com.welverio.smartcampus.apps.classwork

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.request.TeacherCommentTaskRequest
import com.welverio.smartcampus.common.net.api.response.CommitDetail

internal class CommentClickListener(
    private val itemView: View,
    private val adapter: SubmitedClassWorkListAdapter,
    private val item: CommitDetail,
    private val holder: BaseViewHolder
) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.fragment.showReplay(itemView.findViewById<TextView>(R.id.tv_content), "教师评语")
        // onSend is replaced on every click, so the shared reply panel only ever sends for the
        // most recently clicked item.
        adapter
            .fragment
            .replayFragment
            .onSend = {

                GlobalApiHolder.newApi.classWorkComment(
                    TeacherCommentTaskRequest(
                        item.commitId.toString(),
                        it
                    )
                )
                    .compose(adapter.fragment.applyLife())
                    .subscribe(SimpleSubscriber(
                        itemView.context,
                        { adapter.startLoad() },
                        { adapter.fragment.showToast(it.message) }
                    ))
            }
    }
}
