/*
 * Shows a vertically paged, full-screen preview of the dynamic feed, where each page is either a
 * video player (item view type 1) or a banner. Shared state lives in CDynamicInfo: the loaded
 * items, the current page index, saved video and banner positions, and paging values. Page
 * callbacks from ViewPagerLayoutManager start media on the page that becomes visible and stop it
 * on the page that leaves. Reaching the last page requests the next page of data. Leaving through
 * the back icon or back press first saves the current media position.
 */
package com.welverio.smartcampus.common.dynamic

import android.content.Intent
import android.view.View
import android.widget.ImageView

import androidx.activity.viewModels
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import cn.jzvd.Jzvd

import com.chad.library.adapter.base.BaseViewHolder
import com.wellarel.code.router.RouterHelper
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.CBaseActivity
import com.welverio.smartcampus.common.data.DynamicRequest
import com.welverio.smartcampus.common.dynamic.viewpager.OnViewPagerListener
import com.welverio.smartcampus.common.dynamic.viewpager.ViewPagerLayoutManager
import com.welverio.smartcampus.net.NetworkResponse
import com.welverio.smartcampus.viewmodel.ClassViewModel
import com.zackratos.ultimatebarx.ultimatebarx.statusBar

import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class CPreviewActivity : CBaseActivity() {
    companion object {
        /**
         * Opens the preview for a result, and passes the returned intent and flag unchanged to
         * backBlock when one is given.
         */
        fun startPreview(
            activity: FragmentActivity,
            backBlock: ((Intent, Boolean) -> Unit)? = null
        ) {
            RouterHelper.startActivityForResult(activity, CPreviewActivity::class.java, { intent, b ->
                backBlock?.invoke(intent, b)
            })
        }
    }

    /**
     * Holds the page that is currently playing, so lifecycle callbacks and updateSeek act on it;
     * it stays null until the first page is initialised.
     */
    var currentHolder: BaseViewHolder? = null
    private val classViewModel by viewModels<ClassViewModel>()
    private val previewLayoutManager = ViewPagerLayoutManager(this, RecyclerView.VERTICAL)
    val previewAdapter = CPreviewAdapter(this)

    override fun transparentStatusBar() = false

    override fun setStatusBar() {
        super.setStatusBar()
        statusBar {
            fitWindow = false
            light = false
        }
    }

    override fun getLayoutId() = R.layout.c_activity_preview

    /**
     * Runs before initView, so the adapter already holds every loaded item from CDynamicInfo when
     * it is attached to the RecyclerView.
     */
    override fun pre() {
        CDynamicInfo.resetExtraData()
        previewAdapter.addData(CDynamicInfo.allData)
    }

    override fun initView() {
        findViewById<ImageView>(R.id.backIv).setOnClickListener {
            updateSeek()
            finish()
        }
        previewAdapter.disableLoadMoreIfNotFullPage(findViewById<RecyclerView>(R.id.recyclerView))
        val recyclerView: RecyclerView = findViewById(R.id.recyclerView)
        recyclerView.layoutManager = previewLayoutManager
        recyclerView.adapter = previewAdapter
        // Keeps up to ten off-screen page holders, which lets nearby pages keep their bound player
        // or banner views.
        recyclerView.setItemViewCacheSize(10)
        recyclerView.setHasFixedSize(true)
        previewLayoutManager.viewPagerListener = (object : OnViewPagerListener {
            // Starts media on the first page that is laid out, resuming from the saved position;
            // the get-and-reset calls make sure a saved position is applied only once.
            override fun onInitComplete(view: View) {
                (recyclerView.getChildViewHolder(view) as BaseViewHolder).let {
                    if (it.itemViewType == 1) {
                        CPreviewPlayer.get(it).apply {
                            seekToInAdvance = CDynamicInfo.getAndResetVideoSeek()
                            startVideoAfterPreloading()
                        }
                    } else {
                        CPreviewBanner.get(it).apply {
                            currentItem = CDynamicInfo.getAndResetBannerSeek()
                            run()
                        }
                    }
                    currentHolder = it
                }
            }

            override fun onPageRelease(isNext: Boolean, position: Int, view: View) {
                // Only the page at the recorded current index is stopped; for example, with index
                // 3 selected, a release reported for page 2 is ignored.
                if (CDynamicInfo.dynamicIndex != position) {
                    return
                }
                (recyclerView.getChildViewHolder(view) as BaseViewHolder).let {
                    if (it.itemViewType == 1) {
                        CPreviewPlayer.get(it).reset()
                    } else {
                        CPreviewBanner.get(it).destroy()
                    }
                }
            }

            override fun onPageSelected(position: Int, view: View, isBottom: Boolean) {
                // Returns when the same page is reported again, so media that is already playing
                // is not restarted.
                if (CDynamicInfo.dynamicIndex == position) {
                    return
                }
                (recyclerView.getChildViewHolder(view) as BaseViewHolder).let {
                    if (it.itemViewType == 1) {
                        CPreviewPlayer.get(it).startVideoAfterPreloading()
                    } else {
                        CPreviewBanner.get(it).run()
                    }
                    // The index is updated only after media starts, so the release check above
                    // compares against the page that was playing.
                    CDynamicInfo.dynamicIndex = position
                    currentHolder = it
                }
                // On the last loaded page, the next page of data is requested.
                if (isBottom) {
                    getDynamicData()
                }
            }
        })
        // Restores the page that was open before; index 0 is already shown, so no scroll is
        // needed.
        if (CDynamicInfo.dynamicIndex > 0) {
            recyclerView.scrollToPosition(CDynamicInfo.dynamicIndex)
        }
    }

    override fun onResume() {
        currentHolder?.let {
            if (it.itemViewType == 1) {
                // Video playback is resumed through Jzvd's global player, while a banner is
                // restarted through its own holder.
                Jzvd.goOnPlayOnResume()
            } else {
                CPreviewBanner.get(it).run()
            }
        }
        super.onResume()
    }

    override fun onPause() {
        currentHolder?.let {
            if (it.itemViewType == 1) {
                Jzvd.goOnPlayOnPause()
            } else {
                CPreviewBanner.get(it).reset()
            }
        }
        super.onPause()
    }

    /**
     * The position is saved on a system back press as well as on the back icon.
     */
    override fun onBackPressed() {
        updateSeek()
        super.onBackPressed()
    }

    override fun initData() {
        // If the feed was already at its end when the preview opened, the next page is loaded
        // right away.
        if (CDynamicInfo.isListBottom()) {
            getDynamicData()
        }
    }

    // Stores the current video position or banner page and releases the player
    private fun updateSeek() {
        currentHolder?.let {
            if (it.itemViewType == 1) {
                // The player's position is saved before all videos are released, because it cannot
                // be read afterwards.
                CDynamicInfo.updateVideoSeek(CPreviewPlayer.get(it).seek)
                Jzvd.releaseAllVideos()
            } else CPreviewBanner.get(it).apply {
                CDynamicInfo.updateBannerSeek(this.currentItem)
                destroy()
            }
        }
    }

    fun getDynamicData() {
        CDynamicInfo.apply {
            // The page number is advanced before the request is sent and stepped back if the
            // request fails, so each call asks for the page after the last one loaded.
            pageIndex++
            lifecycleScope.launchWhenStarted {
                classViewModel.getDynamicList<List<DynamicRequest.Dynamic>>(
                    this@CPreviewActivity, DynamicRequest(classId, pageIndex, pageSize)
                ) {
                    if (it is NetworkResponse.Success) {
                        val data = it.body.data
                        if (data != null) {
                            // New items go into CDynamicInfo and into the adapter, so both keep
                            // the same list.
                            addExtraData(data)
                            previewAdapter.addData(data)
                            // A full page means more items may exist: with a pageSize of 10,
                            // getting 10 items calls loadMoreComplete, and getting 7 calls
                            // loadMoreEnd.
                            if (data.size >= pageSize) {
                                previewAdapter.loadMoreComplete()
                            } else {
                                previewAdapter.loadMoreEnd()
                            }
                            // The adapter's own load-more is switched off again, so new loads
                            // start only from the isBottom page callback.
                            previewAdapter.setEnableLoadMore(false)
                        }
                    } else {
                        pageIndex--
                    }
                }
            }
        }
    }
}
