/*
 * Binds class-dynamic feed entries into list rows and supplies the paging observables for the base
 * load-more adapter. Refresh loads page 1 through the fragment, stores the result in CDynamicInfo
 * and signals a tab refresh; load-more uses the same fragment source mapped by LoadMoreMapper.
 * convert fills each row with its header, text, a video player or an image banner, the share, like
 * and comment controls, and a nested comment list whose adapter is reused across binds.
 * previewVideo and previewBanner record the current item in CDynamicInfo before opening the
 * preview screen. When that screen returns, they append the extra data it loaded, adopt its page
 * index and scroll to the item it ended on.
 */
package com.welverio.smartcampus.common.dynamic

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.wellarel.code.base.BaseActivity
import com.wellarel.code.utils.getDateString
import com.welverio.smartcampus.R
import com.welverio.smartcampus.apps.LoadMoreRVAdapter
import com.welverio.smartcampus.common.SingleTagView
import com.welverio.smartcampus.common.adultAvatar
import com.welverio.smartcampus.common.data.DynamicRequest
import com.welverio.smartcampus.common.event.LiveDataBus
import com.welverio.smartcampus.common.gone
import com.welverio.smartcampus.common.visible
import io.reactivex.Observable
import kotlinx.coroutines.launch
import java.util.Calendar
import java.util.Locale

class DynamicRvAdapter(
    internal val fragment: CClassDynamicFragment,
    activity: BaseActivity,
    layout: Int
) : LoadMoreRVAdapter<DynamicRequest.Dynamic, BaseViewHolder>(activity, layout) {

    /**
     * A single instance is passed to getDateString for every row's date, so all binds share this
     * one Calendar.
     */
    val calendar: Calendar = Calendar.getInstance(Locale.CHINA)

    /**
     * Screen width minus the normal margin on both sides; for example, a 1080 px screen with a 16
     * px margin gives 1048 px.
     */
    val itemWidth = fragment.resources.displayMetrics.widthPixels -
            fragment.resources.getDimensionPixelSize(com.welverio.smartcampus.common.R.dimen.normal) * 2

    override fun getRefreshObservable(): Observable<MutableList<DynamicRequest.Dynamic>> {
        // Refresh always requests page 1 with the adapter's page size. The delayed refresh and the
        // key_refresh_tab post run on every response, whether or not it succeeded.
        return fragment.getDataObservable(1, pageSize).flatMap {
            fragment.lifecycleScope.launch { refreshAfterDelay() }
            LiveDataBus.get<Boolean>("key_refresh_tab").postValue(true)
            if (it.isOk()) {
                // A missing payload becomes an empty list, so a successful but empty refresh still
                // stores and emits a list rather than failing.
                val data: MutableList<DynamicRequest.Dynamic> =
                    (it.data as MutableList<DynamicRequest.Dynamic>?) ?: mutableListOf()
                CDynamicInfo.setNewData(data)
                Observable.just(data)
            } else {
                // A non-ok response becomes an error with an empty message, which sends the base
                // adapter down its failure path.
                Observable.error(Exception(""))
            }
        }
    }

    override fun getNoDataTipType(): Int {
        // Teachers and other users get different empty-state tip types.
        return if (fragment.isTeacher()) 2048 else 4
    }

    override fun getLoadMoreObservable(
        pageIndex: Int,
        pageSize: Int
    ): Observable<List<DynamicRequest.Dynamic>> {
        // Load-more reads the requested page from the same fragment source and hands each response
        // to LoadMoreMapper to produce the item list.
        return fragment.getDataObservable(pageIndex, pageSize).flatMap(LoadMoreMapper)
    }

    /**
     * Rows are recycled, so most view states are set in both directions on each bind to clear what
     * a previous item left behind.
     */
    override fun convert(vh: BaseViewHolder, item: DynamicRequest.Dynamic) {
        with(vh.itemView) {
            val dynamic = vh.itemView
            // The delete icon is shown only when the fragment reports the item's author id as the
            // current user's; a null tid is checked as 0.
            dynamic.findViewById<ImageView>(R.id.iv_delete).isVisible =
                fragment.isMine(item.tid ?: 0)
            dynamic.findViewById<ImageView>(R.id.iv_delete)
                .setOnClickListener(DeleteClickListener(this, this@DynamicRvAdapter, item))
            dynamic.findViewById<ImageView>(R.id.iv_avatar).adultAvatar(item.headimg)
            dynamic.findViewById<TextView>(R.id.tv_teacher_name).text = item.tname
            dynamic.findViewById<TextView>(R.id.tv_date).text =
                getDateString(calendar, item.createtime)
            dynamic.findViewById<TextView>(R.id.tv_content).run {
                if (item.dcontent.isNullOrEmpty()) {
                    gone()
                } else {
                    text = item.dcontent
                    visible()
                }
            }
            // the item tag marks video (1000) and image (2000) items
            when {
                // The branch order matters: type 1 is treated as video even if images are present,
                // a non-video with no images hides the whole media card, and anything else shows
                // the banner. Each shown branch hides the other media view, because the recycled
                // row may have displayed it before.
                item.type == 1 -> {
                    setTag(1000)
                    dynamic.findViewById<CardView>(R.id.dynamic_card).visible()
                    dynamic.findViewById<CDynamicBanner>(R.id.photo_banner).gone()
                    dynamic.findViewById<CDynamicPlayer>(R.id.video_player).run {
                        val player = this
                        setUp(
                            item.imgs,
                            "",
                            0,
                            CMediaMuteExo::class.java
                        )
                        setCover(item.coverurl)
                        setOnPlayerListener(PlayerListener(player, this@DynamicRvAdapter, item))
                        visible()
                    }
                }
                item.imageList.isNullOrEmpty() -> {
                    dynamic.findViewById<CardView>(R.id.dynamic_card).gone()
                }
                else -> {
                    setTag(2000)
                    dynamic.findViewById<CardView>(R.id.dynamic_card).visible()
                    dynamic.findViewById<CDynamicBanner>(R.id.photo_banner).run {
                        val bannerView = this
                        // The non-null assertion holds because the previous branch already took
                        // the null and empty cases.
                        setAdapter(AutoAdjustImageAdapter(item.imageList!!))
                        setOnBannerListener(
                            ImageBannerListener(
                                bannerView,
                                this@DynamicRvAdapter,
                                item
                            )
                        )
                        val count = item.imageList!!.size
                        // The counter starts at the first page; with 3 images it reads "1/3" until
                        // the page-change listener updates it.
                        findViewById<TextView>(R.id.current_total_text).text = "1/$count"
                        addOnPageChangeListener(BannerPageChangeListener(this, count))
                        setUserInputEnabled(false)
                        visible()
                    }
                    dynamic.findViewById<CDynamicPlayer>(R.id.video_player).gone()
                }
            }
            dynamic.findViewById<ImageView>(R.id.iv_to_share).setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(v: View) {
                    val dynamic = item
                    // The share payload uses the id (defaulting to 0), the text and one preview
                    // image: the cover for video, otherwise the first image's path, or null when
                    // there are no images.
                    fragment.showShareBottomDialog(
                        dynamic.did ?: 0,
                        dynamic.dcontent,
                        if (dynamic.type == 1) {
                            dynamic.coverurl
                        } else {
                            if (dynamic.imageList.isNullOrEmpty()) {
                                null
                            } else {
                                dynamic.imageList?.get(0)?.path
                            }
                        }
                    )
                }
            })
            dynamic.findViewById<TextView>(R.id.tv_like_count).text = item.likecount.toString()
            // The like count is drawn as selected only when likeflg is exactly 1.
            dynamic.findViewById<TextView>(R.id.tv_like_count).isSelected = item.likeflg == 1
            dynamic.findViewById<TextView>(R.id.tv_like_count)
                .setOnClickListener(LikeClickListener(this, this@DynamicRvAdapter, item))
            dynamic.findViewById<TextView>(R.id.tv_comment_count).text =
                (item.commentData?.size ?: 0).toString()
            dynamic.findViewById<TextView>(R.id.tv_like_users).text = item.likeNames
            dynamic.findViewById<TextView>(R.id.tv_like_users).isVisible =
                !item.likeData.isNullOrEmpty()
            dynamic.findViewById<TextView>(R.id.iv_comments).isVisible =
                !item.likeData.isNullOrEmpty()
            // The reply list is hidden only when commentData is non-null and empty; a null list
            // leaves it visible.
            dynamic.findViewById<RecyclerView>(R.id.cgl_replays).isVisible =
                !(item.commentData?.isEmpty() ?: false)
            // The nested adapter is created once per row view and afterwards only gets new data.
            // The item click listener below is reattached on every bind so it captures the current
            // item rather than the one first bound to this view.
            if (dynamic.findViewById<RecyclerView>(R.id.cgl_replays).adapter == null) {
                dynamic.findViewById<RecyclerView>(R.id.cgl_replays).layoutManager =
                    LinearLayoutManager(dynamic.context)
                dynamic.findViewById<RecyclerView>(R.id.cgl_replays).adapter =
                    CommentAdapter(R.layout.layout_comment, item.commentData, this@DynamicRvAdapter, item)
            } else {
                (dynamic.findViewById<RecyclerView>(R.id.cgl_replays).adapter as BaseQuickAdapter<DynamicRequest.CommentData, BaseViewHolder>)
                    .setNewData(item.commentData)
            }
            (dynamic.findViewById<RecyclerView>(R.id.cgl_replays).adapter as BaseQuickAdapter<DynamicRequest.CommentData, BaseViewHolder>)
                .setOnItemClickListener(ReplyItemClickListener(this, this@DynamicRvAdapter, item))
            // The class tag list is filled only when the fragment has no cid, so rows bound with a
            // cid keep whatever the tag view already holds.
            if (fragment.cid == null) {
                vh.itemView.findViewById<SingleTagView>(R.id.tgl)
                    .setData(item.visibleClassList?.toMutableList(), TextItemSetter)
            }
            vh.itemView.findViewById<TextView>(R.id.tv_comment_count)
                .setOnClickListener(ReplyClickListener(this@DynamicRvAdapter, item))
        }
    }

    /**
     * The index is saved before CDynamicInfo is updated so the code can tell afterwards whether
     * the preview moved to another item. If the preview moved, the fragment's current player is
     * cleared. If it stayed on the same item, this row's player is restarted 50 ms later. In both
     * cases the list scrolls to the index the preview ended on.
     */
    internal fun previewVideo(did: Long?, seek: Long, player: CDynamicPlayer) {
        val temp = CDynamicInfo.dynamicIndex
        CDynamicInfo.setCurrentVideo(fragment.cid, did, pageIndex, seek)
        CPreviewActivity.startPreview(fragment.requireActivity()) { _, _ ->
            addData(CDynamicInfo.extraData)
            pageIndex = CDynamicInfo.pageIndex
            if (temp != CDynamicInfo.dynamicIndex) {
                fragment.currentPlaying = null
            } else {
                player.postDelayed(VideoPreviewStarter(player), 50)
            }
            fragment.lv.smoothScrollToPosition(CDynamicInfo.dynamicIndex)
        }
    }

    /**
     * The banner follows the same flow as previewVideo, passing the seek value to
     * setCurrentBanner, but on return it never restarts playback; it only clears the current
     * player when the preview moved to another item.
     */
    internal fun previewBanner(did: Long?, seek: Int) {
        val temp = CDynamicInfo.dynamicIndex
        CDynamicInfo.setCurrentBanner(fragment.cid, did, pageIndex, seek)
        CPreviewActivity.startPreview(fragment.requireActivity()) { _, _ ->
            addData(CDynamicInfo.extraData)
            pageIndex = CDynamicInfo.pageIndex
            if (temp != CDynamicInfo.dynamicIndex) {
                fragment.currentPlaying = null
            }
            fragment.lv.smoothScrollToPosition(CDynamicInfo.dynamicIndex)
        }
    }
}
