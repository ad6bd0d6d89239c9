/*
 * Binds each submitted-work row and loads the refresh data. convert fills a row from a
 * CommitDetail: the parent's details, the date and text, then either one video or image or an
 * image grid, the teacher's remark, and comment and delete buttons shown by ownership rules. Each
 * button or preview gets a listener holding the row view, this adapter, the item and the holder.
 * getRefreshObservable maps the fragment's API response: it stores the uncommitted students on the
 * fragment, shows or hides the header on the main thread, and measures video covers so convert can
 * size the player.
 */
package com.welverio.smartcampus.apps.classwork

import android.view.View

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.wellarel.code.utils.getDateString
import com.wellarel.xcdkdevice.utils.OssHelper
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.LoadRVAdapter
import com.welverio.smartcampus.common.net.api.response.CommitDetail
import com.welverio.smartcampus.common.view.exoplayer.calImageHeight

import io.reactivex.Observable

import java.util.Calendar

import kotlinx.android.synthetic.main.list_item_submited_class_work_for_teacher.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import unnamed.gone
import unnamed.loadAvatar
import unnamed.loadImage
import unnamed.visible

internal class SubmitedClassWorkListAdapter(
    val fragment: SubmitedClassWorkListFragment,
    private val calender: Calendar,
    layout: Int
) : LoadRVAdapter<CommitDetail, BaseViewHolder>(layout) {

    /**
     * Screen width less the normal dimension on both sides; for example, a 1080 px screen with a
     * 32 px margin gives 1016 px, which is used to scale the video player's height.
     */
    val itemWidth = fragment.resources.displayMetrics.widthPixels - fragment.resources.getDimensionPixelSize(
        R.dimen.normal
    ) * 2


    override fun convert(vh: BaseViewHolder, item: CommitDetail) {
        val itemView = vh.itemView
        itemView.let {
            //家长
            itemView.iv_avatar.loadAvatar(uri = item.parentHeadImg)
            itemView.tv_parent_name.text = item.parentName
            // The comment button shows only on the publisher's own task (isMyPublish == 1) when
            // the item has no remark yet; the else branch hides it so a recycled row does not keep
            // it.
            if (fragment.taskInfo?.isMyPublish == 1 && item.teacherRemarks == null) {
                itemView.tv_comment.setOnClickListener(
                    CommentClickListener(
                        itemView,
                        this,
                        item,
                        vh
                    )
                )
                itemView.tv_comment.visibility = View.VISIBLE
            } else {
                itemView.tv_comment.visibility = View.GONE
            }
            itemView.tv_date.text = getDateString(calender, item.commitTime)
            itemView.tv_content.text = item.commitContent
            itemView.pv.loadCover(item.coverImagePath)
            itemView.pv.mPlayer.volume = 0f
            val list = item.annexPath
            // The media, remark and delete views below are set only when annexPath is non-null.
            if (list != null) {
                // Exactly one attachment uses the single-media frame; an empty list or several
                // attachments go to the image grid.
                if (list.size == 1) {
                    itemView.flSingle.visibility = View.VISIBLE
                    itemView.gil.visibility = View.GONE
                    // annexType 1 plays in the player, sized from the bmpWidth and bmpHeight
                    // measured during refresh; any other type shows the attachment as a still
                    // image.
                    if (item.annexType == 1) {
                        itemView.pv.calImageHeight(item.bmpWidth, item.bmpHeight, itemWidth)
                        itemView.pv.visible()
                        itemView.iv_single.gone()
                        itemView.pv.prepareInList(vh.adapterPosition, list.first(), item.coverImagePath.orEmpty())
                        itemView.pv.setOnClickListener(
                            MediaPreviewClickListener(
                                itemView,
                                this,
                                item,
                                vh
                            )
                        )
                    } else {
                        itemView.pv.gone()
                        itemView.iv_single.visible()
                        itemView.iv_single.loadImage(list.first())
                    }
                    // The image view gets the preview listener in both branches, even while it is
                    // hidden.
                    itemView.iv_single.setOnClickListener(
                        MediaPreviewClickListener(
                            itemView,
                            this,
                            item,
                            vh
                        )
                    )
                } else {
                    itemView.flSingle.visibility = View.GONE
                    itemView.gil.visibility = View.VISIBLE
                    itemView.gil.setData(list, ItemImageLoader)
                    itemView.gil.onItemClickListener =
                        MediaPreviewItemClickListener(
                            itemView,
                            this,
                            item,
                            vh
                        )
                }
                //教师点评
                if (item.teacherRemarks != null) {
                    itemView.llCommit.visibility = View.VISIBLE
                    // Copied to a local so the null check gives a smart cast on the property.
                    val tr = item.teacherRemarks
                    if (tr != null) {
                        itemView.rivTeacher.loadAvatar(uri = tr.teacherHeadImg)
                        itemView.tv_comment_user.text = tr.tname
                        itemView.tv_comment_content.text = tr.remark
                    }
                } else {
                    itemView.llCommit.visibility = View.GONE
                }
                if (item.myCommit == true) {
                    itemView.ivDelete.visibility = View.VISIBLE
                    itemView.ivDelete.setOnClickListener(
                        DeleteClickListener(
                            itemView,
                            this,
                            item,
                            vh
                        )
                    )
                } else {
                    itemView.ivDelete.visibility = View.GONE
                }
            }
        }
    }

    override fun getNoDataTipType(): Int {
        return 1024
    }

    override fun getRefreshObservable(): Observable<List<CommitDetail>> {
            // future.get() below blocks, and Glide rejects that call on the main thread, so this
            // mapping must run off the main thread; for that reason each view change is launched
            // on Dispatchers.Main.
            return fragment.getApiObservable().mapResult {
                // Cleared first so a response without uncommitted students does not leave the
                // previous list for the header's click.
                fragment.unCommitStudents = null
                if (!it.data?.unCommitStudents.isNullOrEmpty()) {
                    fragment.unCommitStudents = it.data?.unCommitStudents
                    GlobalScope.launch(Dispatchers.Main) {
                        fragment.refreshHeadState(this@SubmitedClassWorkListAdapter,it)
                        fragment.head.visibility = View.VISIBLE
                    }
                } else {
                    GlobalScope.launch(Dispatchers.Main) {
                        fragment.head.visibility = View.GONE
                    }
                }
                // A missing data or commitDetail becomes an empty list, so the refresh yields no
                // rows instead of failing.
                val commitDetail = (it.data)?.commitDetail ?: mutableListOf()
                if (commitDetail.isNotEmpty()) {
                    // Launched on Main while this mapping goes on, so loadCommitCovers can start
                    // before the cover sizes below are filled in.
                    GlobalScope.launch(Dispatchers.Main) {
                        this@SubmitedClassWorkListAdapter.loadCommitCovers()
                    }
                    //获取视频封面尺寸
                    commitDetail.forEach { commit ->
                        if (commit.annexType == 1) {
                            // Asks OssHelper for a cover URL resized to width 10; only the width
                            // and height of the decoded bitmap are kept.
                            val resizedUrl =
                                OssHelper.getResizeUrlByWidth(
                                    commit.coverImagePath,
                                    10
                                )
                            // Any failure skips this commit and leaves its bmpWidth and bmpHeight
                            // unchanged.
                            try {
                                val future = Glide.with(fragment).asBitmap().load(resizedUrl).submit()
                                val bitmap = future.get()
                                commit.bmpWidth = bitmap.width
                                commit.bmpHeight = bitmap.height
                                // Releases the bitmap back to Glide once its size has been read.
                                Glide.with(fragment).clear(future)
                            } catch (e: Exception) {
                            }
                        }
                    }
                }
                // The list, now with measured cover sizes, is the mapped result of the refresh.
                commitDetail
            }
    }
}
