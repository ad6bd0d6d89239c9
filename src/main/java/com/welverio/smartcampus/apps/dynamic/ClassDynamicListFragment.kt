/*
 * Shows a class's posts in a pull-to-refresh RecyclerView, with paging handled by an adapter built
 * from AdapterFactory and the first load started on the first onResume. Later reloads come from
 * RefreshDynamicEvent through adapter.startLoad(true). Replying adds one shared ReplayFragment to
 * the host activity. While it is open, the publish button is hidden and nested scrolling is off,
 * and both come back when the keyboard closes or the reply fragment is destroyed. Sharing opens a
 * bottom sheet whose buttons build a web link from the post id and send it through ShareAction.
 */
package com.welverio.smartcampus.apps.dynamic

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cc.core.net.RxNetworkObserver
import com.chad.library.adapter.base.BaseViewHolder
import com.wellarel.code.base.BaseActivity
import com.wellarel.code.base.BaseFragment
import com.wellarel.code.model.model.ResultModel
import com.wellarel.xcdkdevice.utils.OssHelper
import com.welverio.smartcampus.R
import com.welverio.smartcampus.apps.LoadMoreRVAdapter
import com.welverio.smartcampus.apps.ReplayFragment
import com.welverio.smartcampus.common.getH5Url
import com.welverio.smartcampus.common.data.DynamicRequest
import com.welverio.smartcampus.common.event.RefreshDynamicEvent
import com.welverio.smartcampus.common.feature.IDENTITY_TEACHER
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.view.SoftInputListener
import com.welverio.smartcampus.common.view.exoplayer.SimpleListHelper
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.CoroutineScope
import org.greenrobot.eventbus.Subscribe
import retrofit2.Call

open class ClassDynamicListFragment : BaseFragment() {

    /**
     * Set true in onResume and false in onPause, so it follows the fragment's resumed state.
     */
    var isVisibleToUser = false

    override fun onGetLayoutId(): Int {
        return R.layout.fragment_moments_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        RxNetworkObserver.subscribe { }
    }

    open fun isTeacher(): Boolean {
        return LoginUser.getCurrentIdentity() == IDENTITY_TEACHER
    }

    open fun isMine(uid: Int): Boolean {
        // If the user info, teacherVo or tid is null, the left side is null, which never equals an
        // Int, so the result is false.
        return LoginUser.userInfo?.teacherVo?.tid?.toInt() == uid
    }

    /*view*/
    val srl: SwipeRefreshLayout by lazy(LazyThreadSafetyMode.NONE) { view as SwipeRefreshLayout }

    /**
     * Uses view!!, so the first read must come after the view exists; onViewCreated is the first
     * place that reads it.
     */
    val lv: RecyclerView by lazy { view!!.findViewById<RecyclerView>(com.wellarel.code.R.id.lv) }

    /**
     * Built once and reused, and showShareBottomDialog replaces its content view on each call.
     */
    private val shareBottomDialog: BottomSheetDialog by lazy {
        BottomSheetDialog(
            requireContext(),
            R.style.DimBackgroundBottomSheetDialog
        )
    }

    /*params*/
    val cid: Long? by lazy { arguments?.getLong("class_id", -1L)?.let { if (it >= 0) it else null } }

    /**
     * A single instance is reused for every reply, which is why showReplay guards against adding
     * it twice.
     */
    val replayFragment: ReplayFragment by lazy { ReplayFragment() }

    var simpleListHelper: SimpleListHelper? = null
    var isWifi = true

    /**
     * Because this is a lazy Unit, the refresh runs only on its first access. Later reads in
     * onResume do nothing, so reloads after that go through adapter.startLoad(true).
     */
    val startRefresh: Unit by lazy {
        // The spinner is switched on before loading so it is visible while the first page is
        // requested.
        srl.isRefreshing = true
        adapter.startLoad()
    }

    /**
     * AdapterFactory(this) acts as the lazy initializer, so the adapter is built on its first
     * read, which happens in onViewCreated.
     */
    val adapter: LoadMoreRVAdapter<DynamicRequest.Dynamic, BaseViewHolder> by lazy(AdapterFactory(this))

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The custom manager lets canScroll lock vertical scrolling without swapping managers.
        lv.layoutManager = ScrollStateLayoutManager(context)
        adapter.bindToRecyclerView(lv)
        simpleListHelper = SimpleListHelper().bindRecyclerView(lv, adapter)

        /**
         * 软键盘弹出/关闭监听，在activity/fragment的onCreate/onViewCreated中使用即可
         */
        object : SoftInputListener(view) {
            override fun onSoftInputChanged(isShow: Boolean) {
                // Closing the keyboard undoes what showReplay set: nested scrolling comes back and
                // the reply fragment is dismissed.
                if (!isShow) {
                    if (Build.VERSION.SDK_INT >= 21) lv.isNestedScrollingEnabled = true
                    replayFragment.dismiss()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        isVisibleToUser = true
        // Reading the lazy value starts the load only on the first resume; later resumes only
        // evaluate the cached Unit.
        startRefresh
        activity?.apply {
            findViewById<View>(R.id.action_open_class_moments)?.apply {
                // A new listener is attached on every resume, and nothing happens if the host
                // layout has no such view.
                setOnClickListener(ClassDynamicListFragmentPublishClickListener(this@ClassDynamicListFragment))
            }
        }
    }

    override fun onPause() {
        super.onPause()
        isVisibleToUser = false
    }

    /*数据获取网络请求从此方法来*/
    fun getObservable(
        pageIndex: Int,
        pageSize: Int
    ): Observable<ResultModel<List<DynamicRequest.Dynamic>>> {
        // context!! throws if the fragment is detached, and both resize widths are computed again
        // for each page request.
        val resizeSmallImageUrl = OssHelper.getResizeSmallWidth(context!!)
        val resizeBigImageUrl = OssHelper.getResizeBigWidth(context!!)
        // Image paths are rewritten to resized URLs on each item before the page is emitted, and
        // any error is passed on unchanged.
        return Observable.create(ClassDynamicListFragmentObservableSource(this, pageIndex, pageSize, resizeBigImageUrl, resizeSmallImageUrl))
    }

    open fun getDataObservable(
        pageIndex: Int,
        pageSize: Int
    ): Observable<ResultModel<List<DynamicRequest.Dynamic>>> {
        // cid is null when the class_id argument is missing or negative, and it is passed to the
        // request as it is.
        return GlobalApiHolder.newApi
            .getClassMomentsList(DynamicRequest(cid, pageIndex, pageSize))
    }

    /**
     * Only this class can assign it, and onDestroy disposes whatever it holds.
     */
    var disposeable: Disposable? = null
        private set

    inner class ScrollStateLayoutManager : LinearLayoutManager {
        var canScroll = true

        constructor(context: Context?) : super(context)

        constructor(
            context: Context?,
            orientation: Int,
            reverseLayout: Boolean
        ) : super(context, orientation, reverseLayout)

        constructor(
            context: Context?,
            attrs: AttributeSet?,
            defStyleAttr: Int,
            defStyleRes: Int
        ) : super(context, attrs, defStyleAttr, defStyleRes)

        override fun canScrollVertically(): Boolean {
            // Both flags must allow it, so setting canScroll false blocks vertical scrolling even
            // when the base manager would scroll.
            return canScroll && super.canScrollVertically()
        }
    }

    /**
     * When the publish button is gone, top and bottom padding both become twice the current top
     * padding; for example, top 8 and bottom 4 become 16 and 16, and the old bottom value is
     * dropped.
     */
    open fun setLvPadding() {
        activity?.apply {
            findViewById<View>(R.id.action_open_class_moments)?.apply {
                if (visibility == View.GONE)
                    lv.setPadding(lv.paddingLeft, lv.paddingTop.times(2), lv.paddingRight, lv.paddingTop.times(2))
            }
        }
    }

    fun showReplay(view: View, hint: String) {
        // The flag blocks a second add while a reply is in progress; only onDestroyBlock clears
        // it.
        if (isReplayLoading) return
        isReplayLoading = true
        momentsActivity?.apply {
            addFragment(replayFragment, true, true)
            findViewById<View>(R.id.action_open_class_moments)?.apply {
                visibility = View.GONE
            }
        }
        // Nested scrolling stays off while the reply input is shown, and the keyboard listener or
        // onDestroyBlock turns it back on.
        if (Build.VERSION.SDK_INT >= 21) lv.isNestedScrollingEnabled = false
        // The action receives the hint and the tapped view and runs once the reply fragment
        // reports that it has loaded.
        replayFragment.onLoadEnd(ClassDynamicListFragmentShowReplayAction(this, hint, view))
        replayFragment.onDestroyBlock = {
            if (Build.VERSION.SDK_INT >= 21) lv.isNestedScrollingEnabled = true
            isReplayLoading = false
        }
    }

    private var isReplayLoading = false

    override fun onDestroy() {
        // Disposed before super so any pending subscription ends with the fragment.
        disposeable?.dispose()
        super.onDestroy()
    }

    @Subscribe
    fun onEvent(event: RefreshDynamicEvent) {
        // Forces a reload from the first page, whatever state the lazy startRefresh is in.
        adapter.startLoad(true)
    }

    override fun startActivityForResult(intent: Intent?, requestCode: Int, options: Bundle?) {
        super.startActivityForResult(intent, requestCode, options)
    }

    override fun startActivity(intent: Intent?) {
        super.startActivity(intent)
    }

    /**
     * Null when the host is not a BaseActivity; because lazy caches, a read while detached would
     * also keep null.
     */
    val momentsActivity: BaseActivity? by lazy {
        activity as? BaseActivity
    }

    /**
     * 显示分享触发弹窗
     */
    fun showShareBottomDialog(
        did: Long,
        text: String? = null,
        thumbUrl: String? = null
    ) {
        // A new content view is inflated on each call, so its listeners capture this call's did,
        // text and thumbUrl.
        val contentView = layoutInflater.inflate(R.layout.c_dialog_share_dynamic, null, false)
        contentView.findViewById<TextView>(cc.core.ui.R.id.cancel_button).setOnClickListener {
            shareBottomDialog.dismiss()
        }

        contentView.findViewById<TextView>(R.id.to_wechat).setOnClickListener {
            //分享到微信
            shareAction(did, text, thumbUrl, SHARE_MEDIA.WEIXIN)
            shareBottomDialog.dismiss()
        }

        contentView.findViewById<TextView>(R.id.to_wechat_circle).setOnClickListener {
            //分享到微信朋友圈
            shareAction(did, text, thumbUrl, SHARE_MEDIA.WEIXIN_CIRCLE)
            shareBottomDialog.dismiss()
        }

        shareBottomDialog.setContentView(contentView)
        shareBottomDialog.show()
    }

    private fun shareAction(did: Long, text: String?, thumbUrl: String?, share_media: SHARE_MEDIA) {
        // The base string goes through getH5Url first, and the post id is then appended as the did
        // query parameter.
        val web =
            UMWeb("https://h5dev.example/#/shareDynamic?".getH5Url() + "did=$did")
        web.title = "宝宝动态"//标题
        web.description =
            if (text == null || text.isEmpty()) "老师发布宝宝的新动态了，快来围观吧！" else text//描述
        web.thumb =
            if (thumbUrl == null || thumbUrl.isEmpty()) UMImage(
                requireContext(),
                R.drawable.c_ic_share_wx
            ) else UMImage(
                requireContext(),
                thumbUrl
            ) //缩略图
        // requireActivity throws if the fragment is detached when a share button is tapped.
        ShareAction(requireActivity())
            .setPlatform(share_media)
            .withMedia(web)
            .share()
    }
}
