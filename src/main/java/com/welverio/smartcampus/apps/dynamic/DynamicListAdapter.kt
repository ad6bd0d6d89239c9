/*
 * Binds a paged feed of Dynamic posts into list rows, each showing author, date, text, media, a
 * share button, likes and a nested comment list. Refresh and load-more both fetch pages through
 * outer.fragment.getObservable and reshape them with RefreshMapper (which receives this adapter)
 * or LoadMoreMapper. convert chooses one of three media layouts per row: a video player or its
 * cover image, a single image, or a grid for several images. Clicks are handled by listener
 * objects that receive the row view, this adapter, the item and the position captured at bind
 * time.
 */
package com.welverio.smartcampus.apps.dynamic

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cc.core.ui.widget.RoundImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.wellarel.code.base.BaseActivity
import com.wellarel.code.base.getBaseActivity
import com.wellarel.code.utils.getDateString
import com.welverio.smartcampus.R
import com.welverio.smartcampus.apps.LoadMoreRVAdapter
import com.welverio.smartcampus.common.SingleTagView
import com.welverio.smartcampus.common.base.MediaPreviewActivity
import com.welverio.smartcampus.common.data.DynamicRequest
import com.welverio.smartcampus.common.data.DynamicRequest.Dynamic
import com.welverio.smartcampus.common.net.api.request.AddUserPhotoRequest
import com.welverio.smartcampus.common.view.GridImgLayout
import com.welverio.smartcampus.common.view.SimpleItemView
import com.welverio.smartcampus.common.view.exoplayer.ExoPlayerExt
import com.welverio.smartcampus.common.view.exoplayer.calImageHeight as calExoImageHeight
import io.reactivex.Observable
import java.util.Calendar
import java.util.Locale
import unnamed.calImageHeight
import unnamed.loadAvatar
import unnamed.loadImage

class DynamicListAdapter(
    private val outer: AdapterFactory,
    activity: BaseActivity,
    pageSize: Int
) : LoadMoreRVAdapter<Dynamic, BaseViewHolder>(activity, pageSize) {
    /**
     * One calendar is shared by every row's date formatting rather than created per bind.
     */
    val calendar = Calendar.getInstance(Locale.CHINA)

    val factory get() = outer

    val fragment get() = outer.fragment

    /**
     * Row content width, computed once at construction: screen width minus the normal margin on
     * both sides. For example, a 1080 px screen with a 16 px margin gives 1048 px. Media heights
     * are scaled against this width.
     */
    val itemWidth: Int =
    outer.fragment.resources.displayMetrics.widthPixels - outer.fragment.resources.getDimensionPixelSize(R.dimen.normal) * 2

    /**
     * Refresh always restarts from page 1 with the adapter's page size.
     */
    override fun getRefreshObservable(): Observable<List<Dynamic>> = outer.fragment.getObservable(1, pageSize).flatMap(
        RefreshMapper(
            this
        )
    )

    // Empty-list tip style: teachers get a different one than other users
    override fun getNoDataTipType() = if (outer.fragment.isTeacher()) 2048 else 4


    /**
     * Load-more passes the requested page index and size straight through; only the mapper differs
     * from refresh.
     */
    override fun getLoadMoreObservable(
        pageIndex: Int,
        pageSize: Int
    ): Observable<List<Dynamic>> = outer.fragment.getObservable(
        pageIndex,
        pageSize
    ).flatMap(LoadMoreMapper)

    override fun convert(vh: BaseViewHolder, item: Dynamic) {
        // Position as of this bind; each listener created below keeps this value.
        val position = vh.adapterPosition
        val v = vh.itemView
        // The delete button shows only when the fragment reports the author id as the current
        // user's. A null tid is checked as 0.
        v.findViewById<ImageView>(R.id.iv_delete).visibility =
            if (outer.fragment.isMine(item.tid ?: 0)) View.VISIBLE else View.GONE

        v.findViewById<ImageView>(R.id.iv_delete)
            .setOnClickListener(DeleteMenuClickListener(v, this, item, position))
        v.findViewById<RoundImageView>(R.id.iv_avator).loadAvatar(item.headimg)
        v.findViewById<TextView>(R.id.tv_teacher_name).text = item.tname
        v.findViewById<TextView>(R.id.tv_date).text = getDateString(
            calendar,
            item.createtime
        )
        v.findViewById<TextView>(R.id.tv_content).text = item.dcontent
        // Type 1 is handled as video; every other type goes down the image path.
        val isVideo = item.type == 1
        v.findViewById<SimpleItemView>(R.id.iv_single).isVideo = isVideo
        // The player's cover is loaded on every bind, even for image posts whose player is then
        // hidden.
        v.findViewById<ExoPlayerExt>(R.id.pv).loadCover(item.coverurl)
        val singleImageView = v.findViewById<SimpleItemView>(R.id.iv_single)
        val rv = v.findViewById<GridImgLayout>(R.id.rv_imgs)
        if (isVideo) {
            v.findViewById<FrameLayout>(R.id.fl_imgs).visibility = View.VISIBLE
            // The first imageList entry supplies the video's width and height. With no entry, the
            // player's height is not recalculated.
            val imgBean = item.imageList?.firstOrNull()
            if (imgBean != null) {
                v.findViewById<ExoPlayerExt>(R.id.pv).calExoImageHeight(
                    imgBean.width,
                    imgBean.height,
                    itemWidth
                )
            }
            val svPlayer = v.findViewById<ExoPlayerExt>(R.id.pv)
            svPlayer.visibility = View.VISIBLE
            // Player output is muted.
            svPlayer.mPlayer.setVolume(0f)
            // On Wi-Fi the player is prepared in the list with the post's imgs and cover URL.
            // Otherwise only the static cover is shown in the single-image view, sized from the
            // same dimensions.
            if (outer.fragment.isWifi) {
                singleImageView.visibility = View.GONE
                svPlayer.prepareInList(position, item.imgs.orEmpty(), item.coverurl.orEmpty())
            } else {
                singleImageView.visibility = View.VISIBLE
                singleImageView.getImageView().loadImage(item.coverurl)

                if (imgBean != null) {
                    singleImageView.getImageView().calImageHeight(
                        imgBean.width,
                        imgBean.height,
                        itemWidth
                    )
                }
            }
            // The image grid is never used for video posts.
            rv.visibility = View.GONE

            // The player and the cover view each get their own preview listener, since either one
            // may be the visible element.
            svPlayer.setOnClickListener(PreviewClickListener(v, this, item, position))
            singleImageView.setOnClickListener(PreviewAltClickListener(v, this, item, position))
        } else {
            // The media container is hidden when imageList is null or empty.
            if (item.imageList.isNullOrEmpty()) {
                v.findViewById<FrameLayout>(R.id.fl_imgs).visibility = View.GONE
            } else {
                v.findViewById<FrameLayout>(R.id.fl_imgs).visibility = View.VISIBLE
            }
            // The image count picks the layout. With zero images, the media container has already
            // been hidden above and nothing further is changed.
            val size = item.imageList?.size ?: 0
            when {
                size == 1 -> {
                    rv.visibility = View.GONE
                    v.findViewById<ExoPlayerExt>(R.id.pv).visibility = View.GONE
                    singleImageView.visibility = View.VISIBLE
                    // The single image is loaded from item.imgs, not from the imageList entry's
                    // path.
                    singleImageView.getImageView().loadImage(item.imgs)
                    val uiImgBean = item.imageList?.get(0)
                    if (uiImgBean != null) {
                        singleImageView.getImageView().calImageHeight(
                            uiImgBean.width,
                            uiImgBean.height,
                            itemWidth
                        )
                    }
                    // Preview opens at index 0. Null paths become empty strings so the list keeps
                    // one entry per image.
                    singleImageView.setOnClickListener {
                        item.imageList?.let {
                            MediaPreviewActivity.goHere(
                                outer.fragment.getBaseActivity()!!,
                                item.imageList?.map{ i -> i.path ?: ""} ?: listOf(),
                                0,
                                AddUserPhotoRequest(
                                    item.dcontent,
                                    item.did.toString(),
                                    2
                                )
                            )
                        }
                    }
                }
                size > 1 -> {
                    v.findViewById<SimpleItemView>(R.id.iv_single).visibility = View.GONE
                    v.findViewById<ExoPlayerExt>(R.id.pv).visibility = View.GONE
                    rv.visibility = View.VISIBLE
                    rv.setData(item.imageList?.toMutableList(), ImageLoader)
                    // This lambda's position is the tapped image's index in the grid, not the row
                    // position. It becomes the preview's starting index.
                    rv.onItemClickListener = { position, _, _ ->
                        MediaPreviewActivity.goHere(
                            outer.fragment.getBaseActivity()!!,
                            item.imageList?.map{ i -> i.path ?: ""}.orEmpty(),
                            position,
                            AddUserPhotoRequest(
                                item.dcontent,
                                item.did.toString(),
                                2
                            )
                        )
                    }
                }
                else -> {
                }
            }
        }
        // Share image: a video uses its cover URL, a post without images sends null, and otherwise
        // the first image's path is used. A post of type 0 with three images therefore shares
        // imageList[0].path.
        v.findViewById<ImageView>(R.id.iv_to_share).setOnClickListener {
            outer.fragment.showShareBottomDialog(
                item.did ?: 0,
                item.dcontent,
                when {
                    item.type == 1 -> item.coverurl
                    item.imageList.isNullOrEmpty() -> null
                    else -> item.imageList?.get(0)?.path
                }
            )
        }
        v.findViewById<TextView>(R.id.tv_like_count).text = item.likecount.toString()
        // The selected state marks posts the user has liked (likeflg == 1).
        v.findViewById<TextView>(R.id.tv_like_count).isSelected = item.likeflg == 1

        v.findViewById<TextView>(R.id.tv_like_count)
            .setOnClickListener(LikeClickListener(v, this, item, position))

        // The count comes from the loaded comment list. A null list shows 0.
        v.findViewById<TextView>(R.id.tv_comment_count).text =
            (item.commentData?.size ?: 0).toString()
        v.findViewById<TextView>(R.id.tv_like_users).text = item.likeNames

        // The liker names and iv_comments are shown or hidden together, based only on likeData.
        if (item.likeData.isNullOrEmpty()) {
            v.findViewById<TextView>(R.id.tv_like_users).visibility = View.GONE
            v.findViewById<TextView>(R.id.iv_comments).visibility = View.GONE
        } else {
            v.findViewById<TextView>(R.id.tv_like_users).visibility = View.VISIBLE
            v.findViewById<TextView>(R.id.iv_comments).visibility = View.VISIBLE
        }
        val cgl_replays = v.findViewById<RecyclerView>(R.id.cgl_replays)
        // The comment list is hidden only when commentData is non-null and empty. A null list
        // leaves it visible.
        cgl_replays.visibility = if (item.commentData != null && item.commentData!!.isEmpty()) {
            View.GONE
        } else {
            View.VISIBLE
        }
        // A row view gets its comment adapter on its first bind. On later binds of a recycled
        // view, only the data is swapped.
        if (cgl_replays.adapter == null) {
            cgl_replays.layoutManager = LinearLayoutManager(v.context!!)
            cgl_replays.adapter = CommentAdapter(
                R.layout.layout_comment,
                item.commentData.orEmpty().toMutableList(),
                this,
                item,
                position
            )
        } else {
            (cgl_replays.adapter as BaseQuickAdapter<DynamicRequest.CommentData, BaseViewHolder>).setNewData(item.commentData)
        }

        (cgl_replays.adapter as BaseQuickAdapter<DynamicRequest.CommentData, BaseViewHolder>).setOnItemClickListener(
            ReplyItemClickListener(v, this, item, position)
        )

        // Visible-class tags are set only when the fragment has no cid.
        if (outer.fragment.cid == null) {
            v.findViewById<SingleTagView>(R.id.tgl).setData(
                item.visibleClassList?.toMutableList(),
                TextBinder
            )
        }


        // Tapping the comment count hands this adapter and the item to ReplyClickListener.
        v.findViewById<TextView>(R.id.tv_comment_count)
            .setOnClickListener(ReplyClickListener(this, item))
    }
}
