/*
 * Shows a class's feed of posts in a RecyclerView under a swipe-to-refresh root, takes its pages
 * from getDataObservable, and handles media playback, replies and sharing for those posts. The
 * adapter and layout manager are created lazily and bound in onViewCreated, and the first onResume
 * starts the initial load. Resume, pause and hide events go to whatever is in currentPlaying,
 * either a banner or the Jzvd video player. showReplay opens a ReplayFragment and uses
 * isReplayLoading to block a second one until that fragment is destroyed. Subclasses can change
 * the data source, the padding and the identity checks by overriding the open methods.
 */
package com.welverio.smartcampus.common.dynamic

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cc.core.net.RxNetworkObserver

import cn.jzvd.Jzvd

import com.chad.library.adapter.base.BaseViewHolder
import com.wellarel.code.base.BaseActivity
import com.wellarel.code.base.BaseFragment
import com.wellarel.code.base.getBaseActivity
import com.wellarel.code.model.model.ResultModel
import com.welverio.smartcampus.R
import com.welverio.smartcampus.apps.LoadMoreRVAdapter
import com.welverio.smartcampus.apps.ReplayFragment
import com.welverio.smartcampus.common.data.DynamicRequest
import com.welverio.smartcampus.common.dynamic.viewpager.DynamicLayoutManager
import com.welverio.smartcampus.common.event.RefreshDynamicEvent
import com.welverio.smartcampus.common.feature.IDENTITY_TEACHER
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.view.SoftInputListener
import com.welverio.smartcampus.common.getH5Url
import com.welverio.smartcampus.common.isVisible
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.util.HashSet

import org.greenrobot.eventbus.Subscribe

open class CClassDynamicFragment : BaseFragment() {

    /**
     * Null when there are no arguments or the stored id is negative, which includes the -1 default
     * for a missing key; the result is passed unchanged into DynamicRequest.
     */
    val cid: Long? by lazy {
        arguments?.getLong("class_id", -1)?.run {
            if (this >= 0) this else null
        }
    }

    /**
     * The layout's root view must be a SwipeRefreshLayout, or this cast throws.
     */
    val srl by lazy(LazyThreadSafetyMode.NONE) {
        view as SwipeRefreshLayout
    }

    // Bound again in onViewCreated, so a recreated view gets its own list.
    lateinit var lv: RecyclerView

    private var disposeable: Disposable? = null

    private var isVisibleToUser = false

    open fun isTeacher() =
        LoginUser.getCurrentIdentity() == IDENTITY_TEACHER

    /**
     * Compares the logged-in teacher's tid, narrowed to Int, with uid; it is false when there is
     * no user or no teacher record.
     */
    open fun isMine(uid: Int) =
        LoginUser.userInfo?.teacherVo?.tid?.toInt() == uid

    override fun onGetLayoutId(): Int =
        R.layout.c_fragment_class_dynamic

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        RxNetworkObserver.subscribe { }
    }

    private val shareBottomDialog by lazy {
        BottomSheetDialog(requireContext(), R.style.DimBackgroundBottomSheetDialog)
    }

    private val dynamicLayoutManager by lazy {
        DynamicLayoutManager(requireContext(), RecyclerView.VERTICAL)
    }

    private var isReplayLoading = false

    /**
     * Built on first access in onViewCreated; the factory below needs the fragment to be attached
     * to a base activity by then.
     */
    val dynamicAdapter: LoadMoreRVAdapter<DynamicRequest.Dynamic, BaseViewHolder> by lazy {
        createDynamicAdapter(this)
    }

    /**
     * Holds a CDynamicBanner or a video item; resumeCurrent and pauseCurrent use its type to pick
     * banner control or the global Jzvd calls.
     */
    internal var currentPlaying: Any? = null

    private var isWifi = true

    val replayFragment: ReplayFragment by lazy {
        createReplayFragment()
    }

    // Evaluated once, so only the first resume starts the initial load
    val startRefresh: Unit by lazy {
        // The spinner is shown before startLoad so the user sees the load that is already running.
        srl.isRefreshing = true
        dynamicAdapter.startLoad()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        lv = view.findViewById<RecyclerView>(com.welverio.smartcampus.common.R.id.lv)
        lv.apply {
            layoutManager = dynamicLayoutManager
            adapter = dynamicAdapter
        }
        // The listener is built from the newly bound list, so it follows the current view rather
        // than an earlier one.
        dynamicLayoutManager.dynamicListener = createDynamicListener(lv, this)
        setLvPadding()
        //监听键盘隐藏
        object : SoftInputListener(view) {
            // Hiding the keyboard ends a reply: scrolling is enabled again and the reply fragment
            // is dismissed, which mirrors what showReplay turned off.
            override fun onSoftInputChanged(isShow: Boolean) {
                if (!isShow) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        lv.isNestedScrollingEnabled = true
                    }
                    replayFragment.dismiss()
                }
            }
        }
    }

    open fun getDataObservable(pageIndex: Int, pageSize: Int): Observable<ResultModel<List<DynamicRequest.Dynamic>>> {
        return GlobalApiHolder.newApi.getClassMomentsList(
            DynamicRequest(
                cid,
                pageIndex,
                pageSize
            )
        )
    }

    open fun setLvPadding() {
        activity?.run {
            findViewById<View>(R.id.ll_tabs)?.run {
                // Both values come from the original paddingTop, because the arguments are read
                // before the call; a top padding of 8 becomes top 16 and bottom 16.
                if (this.isVisible) lv.setPadding(lv.paddingLeft, 2 * lv.paddingTop, lv.paddingRight, 2 * lv.paddingTop)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        isVisibleToUser = true
        startRefresh
        resumeCurrent()
        activity?.run {
            findViewById<View>(R.id.ll_tabs)?.run {
                setOnClickListener {
                    // A result of -1 means no item is fully visible, for example while the list is
                    // empty, so the tap is ignored.
                    if (dynamicLayoutManager.findFirstCompletelyVisibleItemPosition() < 0) {
                        return@setOnClickListener
                    }
                    dynamicLayoutManager.scrollToPosition(0)
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        isVisibleToUser = false
        pauseCurrent()
    }

    /**
     * Covers show and hide inside the same activity, where onResume and onPause are not called.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            pauseCurrent()
        } else {
            resumeCurrent()
        }
    }

    private fun resumeCurrent() =
        currentPlaying?.run {
            if (this is CDynamicBanner) {
                this.run()
            } else {
                Jzvd.goOnPlayOnResume()
            }
        }

    private fun pauseCurrent() =
        currentPlaying?.run {
            if (this is CDynamicBanner) {
                this.reset()
            } else {
                Jzvd.goOnPlayOnPause()
            }
        }

    override fun onDestroyView() {
        // Banners are destroyed and the set emptied so a recreated view starts with none.
        // CDynamicInfo.allData is cleared through the type, not through this instance. The old
        // list lets go of the layout manager so the recreated list can take it.
        super.onDestroyView()
        lv.layoutManager = null
        currentPlaying = null
        bannerSet.forEach {
            it.destroy()
        }
        bannerSet.clear()
        CDynamicInfo.allData.clear()
    }

    val bannerSet = HashSet<CDynamicBanner>()

    fun showReplay(view: View, hint: String) {
        // Stays set until the reply fragment's onDestroyBlock clears it, so repeated taps open
        // only one reply.
        if (isReplayLoading) return
        isReplayLoading = true
        momentsActivity?.run {
            this.addFragment(replayFragment, true, true)
            // The tab bar is hidden while a reply is open.
            findViewById<View>(R.id.ll_tabs)?.visibility = View.GONE
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            lv.isNestedScrollingEnabled = false
        }
        replayFragment.onLoadEnd(createReplayLoadEndCallback(this, hint, view))
        replayFragment.onDestroyBlock = {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                lv.isNestedScrollingEnabled = true
            }
            isReplayLoading = false
        }
    }


    override fun onDestroy() {
        disposeable?.dispose()
        super.onDestroy()
    }

    /**
     * Null when the host is not a BaseActivity, and then showReplay adds no fragment.
     */
    val momentsActivity by lazy {
        activity as? BaseActivity
    }

    @Subscribe
    fun onEvent(event: RefreshDynamicEvent) {
        // Passes true to startLoad when a RefreshDynamicEvent arrives.
        dynamicAdapter.startLoad(true)
    }

    override fun startActivityForResult(intent: Intent?, requestCode: Int, options: Bundle?) {
        super.startActivityForResult(intent, requestCode, options)
    }

    override fun startActivity(intent: Intent?) {
        super.startActivity(intent)
    }

    private fun shareAction(did:Long,text: String?, thumbUrl: String?, media: SHARE_MEDIA) {
        // The post id is appended as the did query parameter after getH5Url has processed the base
        // link.
        val umWeb = UMWeb("https://h5.app.example/#/shareDynamic?".getH5Url()+"did="+did)
        umWeb.title = "宝宝动态"
        umWeb.description = if (text.isNullOrEmpty()) "老师发布宝宝的新动态了，快来围观吧！" else text
        // Uses the bundled share icon when no thumbnail URL is given and the remote image
        // otherwise.
        umWeb.setThumb(if (thumbUrl.isNullOrEmpty()) UMImage(
            requireContext(),
            R.drawable.c_ic_share_wx
        ) else UMImage(requireContext(), thumbUrl))
        ShareAction(requireActivity()).setPlatform(media).withMedia(umWeb).share()
    }

    fun showShareBottomDialog(did:Long,text: String?, thumbUrl: String?) {
        // A new content view is inflated on each call and replaces the content of the single
        // dialog that is created lazily once.
        val view = layoutInflater.inflate(R.layout.c_dialog_share_dynamic, null, false)
        view.findViewById<TextView>(cc.core.ui.R.id.cancel_button).setOnClickListener {
            shareBottomDialog.dismiss()
        }
        view.findViewById<TextView>(R.id.to_wechat).setOnClickListener {
            // Each share button starts the share first and then closes the sheet.
            shareAction(did,text, thumbUrl, SHARE_MEDIA.WEIXIN)
            shareBottomDialog.dismiss()
        }
        view.findViewById<TextView>(R.id.to_wechat_circle).setOnClickListener {
            shareAction(did,text,thumbUrl, SHARE_MEDIA.WEIXIN_CIRCLE)
            shareBottomDialog.dismiss()
        }
        shareBottomDialog.setContentView(view)
        shareBottomDialog.show()
    }

}

internal fun createDynamicAdapter(fragment: CClassDynamicFragment): DynamicRvAdapter =
    DynamicRvAdapter(fragment, fragment.getBaseActivity()!!, R.layout.c_item_class_dynamic)

internal fun createReplayFragment(): ReplayFragment = ReplayFragment()

internal fun createDynamicListener(recyclerView: RecyclerView, fragment: CClassDynamicFragment) =
    DynamicViewListener(recyclerView, fragment)

internal fun createReplayLoadEndCallback(fragment: CClassDynamicFragment, hint: String, view: View) =
    ReplayHintCallback(fragment, hint, view)
