/*
 * An RxJava observer that wraps one request: it shows a loading dialog on subscribe and closes it
 * on the first value, error or completion. It checks the code of a ResultModel or Response.
 * Accepted values go to the onNext lambda and then onDoNext; rejected or empty ones lead to a tip
 * view of the type given as mTipViewType. The tip goes into contentView in one of two ways: as an
 * adapter empty view when contentView is a SwipeRefreshLayout with a list inside, or as a direct
 * child otherwise. mDisposable controls whether values and the dialog are still handled after
 * dispose().
 */
package com.welverio.smartcampus.common.base

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.wellarel.code.base.LoadingDialog
import com.wellarel.code.model.model.ResultModel
import com.wellarel.code.network.response.Response
import com.wellarel.code.utils.ActivityHelper
import com.wellarel.code.utils.LogUtil
import com.wellarel.code.utils.ToastUtils
import com.welverio.smartcampus.common.R
import com.welverio.smartcampus.common.view.TipView
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

/**
 * Subclasses can override onDoNext for accepted values and showProgressDialog for dialog display;
 * the rest of the flow is fixed.
 */
open class BaseSubscriber<T> : Observer<T> {

    companion object {
        private const val ERROR_00002="00002"
        private const val ERROR_00003="00003"
        protected var TAG = "BaseSubscriber"
            private set

        /**
         * Marker tip type: when passed to showTipView it shows no tip and clears a ListView
         * adapter's empty view; mTipViewType starts at the same value.
         */
        var HIDE_TIP_VIEW = -2
            private set
    }
    /**
     * Receives this subscriber when a ResultModel's data or a bare collection is empty; a bare
     * empty collection also skips onNext and goes to the tip path.
     */
    var onEmptyListData: ((BaseSubscriber<T>) -> Unit)? = null
    protected var mTipViewType = -2

    var emptyViewEnable = true
    /**
     * Used only by the non-SwipeRefreshLayout branch of showTipView.
     */
    val tipViewLp: ViewGroup.LayoutParams by lazy {
        ViewGroup.LayoutParams(500, 500)
    }
    private var mTipView: TipView? = null
    private var contentView: ViewGroup? = null
    private var pd: Dialog? = null
    private var mDisposable: Disposable? = null
    private var onNextAction: ((T) -> Unit)? = null
    private var onErrorAction: ((t: Throwable) -> Unit)? = null

    /**
     * A dialog is built only when context is non-null and needDialog is null or true. The scan of
     * contentView's direct children keeps the last TipView it finds; if none is found, a detached
     * TipView is created.
     */
    constructor(context: Context?, contentView: ViewGroup?, tipViewType: Int, onNext: ((t: T) -> Unit), onError: ((t: Throwable) -> Unit)?, needDialog: Boolean?, loadingDialogCreator: (() -> Dialog)? = null) {
        this.contentView = contentView
        this.onNextAction = onNext
        this.onErrorAction = onError
        this.mTipViewType = tipViewType

        if (context != null && (needDialog == null || needDialog)) {
            pd = if (loadingDialogCreator != null) {
                loadingDialogCreator()
            } else {
                initProgressDialog(context)
            }
        }
        if (contentView != null) {
            run {
                var i = 0
                val len = contentView.childCount
                while (i < len) {
                    val v = contentView.getChildAt(i)
                    if (v is TipView) {
                        mTipView = v
                    }
                    i++
                }
            }
            if (mTipView == null) {
                mTipView = TipView(contentView.context)
            }
        }
    }

    /**
     * With no content view here, every tip view method returns early and mTipViewType stays at the
     * hide marker.
     */
    constructor(context: Context?, onNext: ((t: T) -> Unit), onError: ((t: Throwable) -> Unit)?, loadingDialogCreator: (() -> Dialog)? = null, needDialog: Boolean? = true) {
        if (context != null && (needDialog == null || needDialog)) {
            pd = if (loadingDialogCreator != null) {
                loadingDialogCreator()
            } else {
                initProgressDialog(context)
            }
        }
        this.onNextAction = onNext
        this.onErrorAction = onError
    }

    /**
     * Unwraps at most one ContextWrapper level to reach an Activity; returns null when there is no
     * dialog or no Activity is found.
     */
    fun getDialogContext(): Activity? {
        if (pd != null){
            if (pd!!.context is Activity){
                return pd!!.context as Activity?
            }else if (pd!!.context is ContextWrapper){
                val context = pd!!.context as ContextWrapper
                if (context.baseContext is Activity){
                    return context.baseContext as Activity
                }
            }
        }
        return null
    }

    fun isDisposed() : Boolean {
        return mDisposable != null && mDisposable!!.isDisposed
    }

    override fun onSubscribe(d: Disposable) {
        mDisposable = d
        showProgressDialog()
    }

    /**
     * Values that arrive after dispose are ignored; the dialog and the refresh spinner are stopped
     * before any check, so a null value still clears them before it is routed to onError.
     */
    override fun onNext(t: T) {
        if (isDisposed()) return
        dismissProgressDialog()
        onRefreshComplete()

        if (t == null) {
            onError(Exception("data is null."))
            return
        }
        var toNext = true
        // An empty data collection fires the hook, but the response code alone decides whether the
        // value is passed on.
        if (t is ResultModel<*>) {
            toNext = checkResponseCode(t.responseCode, t.responseMessage)
            if (t.data is Collection<*>){
                if ((t.data as Collection<*>).isEmpty()){
                    onEmptyListData?.invoke(this)
                }
            }
        } else if (t is Response<*>) {
            toNext = checkResponseCode(t.code, t.message)
        } else if (t is Collection<*>) {
            if (t.isEmpty()){
                onEmptyListData?.invoke(this)
                toNext = false
            }
        }

        if (toNext) {
            removeTipView()
            onNextAction?.invoke(t)
            onDoNext(t)
        } else {
            // Example: a Response with code 400 makes checkResponseCode call onError (callback
            // plus tip), return false, and then show the tip again here unless the type is the
            // hide marker.
            val tipViewType = getTipViewType(t)
            if (tipViewType != HIDE_TIP_VIEW) {
                showTipView(tipViewType)
            } else {
                removeTipView()
            }
        }

    }

    open fun onDoNext(data: T) {

    }

    /**
     * Returns true only for 200, 400079 and 40000130. Codes 505, 9997 and 9998 toast the message
     * and call ActivityHelper.reLogin(). Every other code, 500 included, reports Exception(msg)
     * through onError, and all of them end with false.
     */
    private fun checkResponseCode(code: Int, msg: String?): Boolean {
        when (code) {
            505 -> {
                ToastUtils.showToast(msg)
                ActivityHelper.reLogin()
                return false
            }
            400079 -> {
                return true
            }
            40000130 -> {
                return true
            }
            200 -> {
                return true
            }
            9997, 9998 -> {
                ToastUtils.showToast(msg)
                ActivityHelper.reLogin()
                return false
            }
            400 -> {
                onError(Exception(msg))
                return false
            }
            500 -> {
                onError(Exception(msg))
            }
            else -> {
                onError(Exception(msg))
                return false
            }
        }
        return false
    }

    protected fun onRefreshComplete() {
        val contentView = this.contentView
        if (contentView is SwipeRefreshLayout) {
            contentView.isRefreshing = false
        }
    }

    fun onShowToast() {
        ToastUtils.showToast("网络异常，请检查网络设置")
    }

    /**
     * An UnknownHostException or TimeoutException reaches the callback as Exception("") after tip
     * type 2 is shown. Later, showTipView(mTipViewType) runs for every error, including when
     * mTipViewType is the hide marker.
     */
    override fun onError(e: Throwable) {
        var mException: Throwable = e
        if (e is UnknownHostException || e is TimeoutException) {
            mException = Exception("")
            showTipView(2)
        }
        onErrorAction?.invoke(mException)
        Log.d(TAG, "[onError] Exception=$e")
        dismissProgressDialog()
        onRefreshComplete()
        showTipView(mTipViewType)
    }

    override fun onComplete() {
        dismissProgressDialog()
    }

    /**
     * Ignores rawData and returns the type set in the constructor.
     */
    fun getTipViewType(rawData: T): Int {
        return mTipViewType
    }

    private fun initProgressDialog(context: Context?): Dialog? {
        if(context != null) {
            return LoadingDialog(context)
        }
        return null
    }

    protected open fun showProgressDialog() {
        if (!isDisposed() && pd != null) {
            pd!!.show()
        }
    }

    /**
     * Exceptions thrown by dismiss are caught and logged, so error and completion handling still
     * go on.
     */
    protected fun dismissProgressDialog() {
        try {
            if (pd != null) {
                pd!!.dismiss()
            }
        } catch (e: Exception) {
            LogUtil.e(this, "你的请求没有绑定生命周期")
        }
    }

    /**
     * Does nothing before onSubscribe or when already disposed; afterwards onNext drops values and
     * showProgressDialog no longer shows.
     */
    fun dispose() {
        if (mDisposable != null && !mDisposable!!.isDisposed) {
            mDisposable!!.dispose()
        }
    }


    /**
     * Skips the SwipeRefreshLayout's own spinner child (a CircleImageView) and returns the first
     * other child, or null when there is none.
     */
    fun findTarget(srl: SwipeRefreshLayout): View? {
        for (i in 0 until srl.childCount) {
            val v = srl.getChildAt(i)
            if (v.javaClass.name.contains("CircleImageView")) continue
            else return v
        }
        return null
    }

    /**
     * Non-null only when contentView is a SwipeRefreshLayout whose target child is a ListView.
     */
    fun findListView(): ListView? {
        val contentView = this.contentView
        if (contentView !is SwipeRefreshLayout) return null
        val targetView = findTarget(contentView) ?: return null
        return targetView as? ListView
    }

    fun showTipView() {
        showTipView(mTipViewType)
    }

    fun showTipView(tipViewType: Int = mTipViewType) {
        if (!emptyViewEnable || tipViewType == HIDE_TIP_VIEW) {
            findListView()?.let {
                (it.adapter as? BaseListAdapter<*>)?.setEmptyView(null, it)
            }
            return
        }

        val contentView = this.contentView ?: return
        val mTipView = this.mTipView

        if (mTipView != null) {
            // A SwipeRefreshLayout with one child has only its spinner, so the tip is added
            // directly; otherwise the tip layout goes into the RecyclerView or ListView adapter as
            // its empty view.
            if (contentView is SwipeRefreshLayout) {//替换adapter的empty view
                if (contentView.childCount == 1) {
                    contentView.addView(mTipView)
                } else {
                    val target = findTarget(contentView)
                    if (target is RecyclerView) {
                        val quickAdapter = target.adapter as? BaseQuickAdapter<*, *>
                        quickAdapter?.setEmptyView(TipView.getLayoutByType(tipViewType), target)
                        // The noNetRetry lookup is posted so it runs after the empty view has been
                        // set; retry calls startLoad(true) only for RefreshAdapter.
                        if (quickAdapter is RefreshAdapter<*>) target.post {
                            target.findViewById<View>(R.id.noNetRetry)?.setOnClickListener {
                                quickAdapter.startLoad(true)
                            }
                        }
                    }
                    else if (target is ListView)
                        (target.adapter as? BaseListAdapter<*>)?.let { adapter ->
                            adapter.setEmptyView(TipView.getLayoutByType(tipViewType), target) { vi ->
                                vi.findViewById<View>(R.id.noNetRetry)?.also {
                                    it.setOnClickListener {
                                        if (adapter is RefreshAdapter<*>) adapter.startLoad(true)
                                    }
                                }
                            }
                        }
                }
            } else {
                // The tip is detached first so that addView does not get a view that already has a
                // parent.
                if (mTipView.parent != null) {
                    contentView.removeView(mTipView)
                }
                if (contentView is SwipeRefreshLayout)
                    contentView.addView(mTipView, tipViewLp)
                else contentView.addView(mTipView)
            }

            // Runs in both branches, even when the tip type went into an adapter empty view rather
            // than into mTipView.
            mTipView.showTip(tipViewType)

            // Clicks go to onClickTipView, whose body is empty.
            mTipView.setOnClickListener { onClickTipView(it) }
        }
    }

    protected fun onClickTipView(v: View) {

    }

    private fun removeTipView() {
        val contentView = this.contentView ?: return
        // mTipView is assumed non-null whenever contentView is set, as the first constructor
        // ensures. checkTipView is evaluated only when mTipView has no parent, and it removes the
        // first TipView child it finds.
        if (mTipView!!.parent != null || !checkTipView()) {
            contentView.removeView(mTipView)
            findListView()?.let {
                (it.adapter as? BaseListAdapter<*>)?.setEmptyView(null, it)
            }
        }
    }

    /**
     * Called only from removeTipView after contentView has been checked for null; it returns true
     * after removing one TipView child.
     */
    private fun checkTipView(): Boolean {
        val contentView = this.contentView!!
        for (i in 0 until contentView.childCount) {
            val child = contentView.getChildAt(i)
            if (child is TipView) {
                contentView.removeView(child)
                return true
            }
        }
        return false
    }
}
