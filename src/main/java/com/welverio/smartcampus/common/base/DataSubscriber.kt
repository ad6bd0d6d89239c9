/*
 * Base RxJava observer that turns a stream result into UI feedback: each emission dismisses the
 * loading dialog and ends swipe refresh, then ResultModel and Response wrappers have their status
 * code checked. Data that passes goes to onNextAction and then to the subclass's onDoNext;
 * failures go through onError, which reports to onErrorAction and shows a tip view. Tip views go
 * straight into the content view, or, under a SwipeRefreshLayout, become the adapter's empty view
 * with a retry click that restarts loading. The Disposable saved in onSubscribe gates onNext and
 * showProgressDialog.
 */
package com.welverio.smartcampus.common.base

import android.app.Dialog
import android.content.Context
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
import com.wellarel.code.utils.GlobalContext
import com.wellarel.code.utils.LogUtil
import com.wellarel.code.utils.NetUtil
import com.wellarel.code.utils.ToastUtils
import com.welverio.smartcampus.common.R
import com.welverio.smartcampus.common.view.TipView

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.net.UnknownHostException

abstract class DataSubscriber<T> : Observer<T> {
    /**
     * Starts at HIDE_TIP_VIEW, so onError shows a tip only if this is changed or the device is
     * offline.
     */
    protected var mTipViewType = HIDE_TIP_VIEW
    private var mDisposable: Disposable? = null
    private var mTipView: TipView? = null
    private var pd: Dialog? = null
    /**
     * When false, showTipView clears the ListView empty view instead of showing a tip.
     */
    var emptyViewEnable = true// 默认没数据显示缺省页面

    private var onNextAction: ((T) -> Unit)? = null
    private var onErrorAction: ((Throwable) -> Unit)? = null

    protected val contentView: ViewGroup?
        get() = null

    /**
     * Stays false until onSubscribe has stored a Disposable.
     */
    val isDisposed: Boolean
        get() = mDisposable != null && mDisposable!!.isDisposed

    override fun onSubscribe(d: Disposable) {
        mDisposable = d
    }

    override fun onNext(t: T) {
        // Emissions that arrive after disposal are dropped before any UI is touched.
        if (isDisposed) return
        dismissProgressDialog()
        onRefreshComplete()
        // A null emission is treated as an error, so onDoNext never receives null.
        if (t == null) {
            onError(Exception("data is null."))
            return
        }
        var isDataSuccess = false
        if (t is ResultModel<*>) {
            // The && means checkData runs only after the code check passes, and a failing code has
            // already called onError.
            isDataSuccess = checkResponseCode(t.responseCode, t.responseMessage) && checkData(t)
        } else if (t is Response<*>) {
            isDataSuccess = checkResponseCode(t.code, t.message) && checkData(t)
        } else {
            isDataSuccess = true
        }
        if (isDataSuccess) {
            removeTipView()
            onNextAction?.invoke(t)
            onDoNext(t)
        } else {
            // The tip type comes from getTipViewType, and HIDE_TIP_VIEW removes any tip already
            // shown.
            val type = getTipViewType(t)
            if (type != HIDE_TIP_VIEW) {
                showTipView(type)
            } else {
                removeTipView()
            }
        }
    }

    /**
     * Code 200 passes. Codes 505, 9998 and 9997 show a toast and trigger re-login without calling
     * onError. Any other code, such as 404, falls through to onError with the server message.
     */
    private fun checkResponseCode(code: Int, msg: String): Boolean {
        when (code) {
            200 -> {
                return true
            }
            400 -> {
                onError(Exception(msg))
                return false
            }
            500 -> {
                onError(Exception(msg))
                return false
            }
            505, 9998, 9997 -> {
                // 登出
                ToastUtils.showToast(msg)
                ActivityHelper.reLogin()
                return false
            }
        }
        onError(Exception(msg))
        return false
    }

    /**
     * Extra validation hook that runs after a 200 code and currently accepts everything.
     */
    protected fun checkData(t: T): Boolean {
        return true
    }

    /**
     * 子类实现具体的数据逻辑
     *
     * @param t
     */
    abstract fun onDoNext(t: T)

    protected fun onRefreshComplete() {
        val top = contentView
        if (top is SwipeRefreshLayout) {
            top.isRefreshing = false
        }
    }

    override fun onError(e: Throwable) {
        var error = e
        // A failed host lookup is replaced with a readable network message for onErrorAction,
        // while the log still records the original exception.
        if (e is UnknownHostException) {
            error = Exception("网络异常，请检查网络设置")
        }
        onErrorAction?.invoke(error)
        Log.d(TAG, "[onError] Exception=$e")
        dismissProgressDialog()

        onRefreshComplete()
        // When there is no connection, tip type 2 is used instead of mTipViewType.
        if (!NetUtil.checkNetWorkStatus(GlobalContext.get())) {
            showTipView(2)
            return
        }

        showTipView(mTipViewType)
    }

    override fun onComplete() {
        dismissProgressDialog()
    }

    private fun initProgressDialog(context: Context?): Dialog? {
        return if (context != null) {
            LoadingDialog(context)
        } else
            null
    }

    protected open fun showProgressDialog() {
        if (!isDisposed) {
            pd?.show()
        }
    }

    protected fun dismissProgressDialog() {
        // Exceptions from dismiss are caught and logged so the error and completion paths keep
        // running.
        try {
            pd?.dismiss()
        } catch (e: Exception) {
            LogUtil.e(this, "你的请求没有绑定生命周期")
        }
    }

    fun dispose() {
        // Repeated calls, or calls before onSubscribe, do nothing.
        if (mDisposable != null && !mDisposable!!.isDisposed) {
            mDisposable!!.dispose()
        }
    }

    fun getTipViewType(t: T): Int {
        return mTipViewType
    }

    /**
     * Returns the first child whose class name lacks "CircleImageView", which skips the refresh
     * spinner. Returns null if the spinner is the only child.
     */
    fun findTarget(srl: SwipeRefreshLayout): View? {
        val count = srl.childCount
        for (i in 0..count - 1) {

            val view = srl.getChildAt(i)
            if (!view.javaClass.name.contains("CircleImageView")) {
                return view
            }
        }

        return null
    }

    fun findListView(): ListView? {
        val top = contentView
        if (top is SwipeRefreshLayout) {
            val view = findTarget(top)
            // Returns null when the refresh target is not a ListView.
            return view as? ListView
        }
        return null
    }

    /**
     * 保证TipView 是添加到contentView中
     */
    fun showTipView() {
        showTipView(mTipViewType)
    }

    /**
     * 页面是否有数据和有网络 选择显示的样式
     *
     * @param tipViewType
     */
    fun showTipView(tipViewType: Int) {
        // When hiding, only a ListView with a BaseListAdapter has its empty view cleared.
        if (!emptyViewEnable || tipViewType == HIDE_TIP_VIEW) {
            val lv = findListView()
            if (lv != null) {
                val adapter = lv.adapter
                if (adapter is BaseListAdapter<*>) {
                    adapter.setEmptyView(null, lv)
                }
            }
            return
        }

        val top = contentView
        val tipView = mTipView
        if (top == null || tipView == null) {
            return
        }
        val srl = top is SwipeRefreshLayout
        if (top is SwipeRefreshLayout) {
            // A single child is the spinner alone, so the tip view is added as the refresh target.
            if (top.childCount == 1) {
                top.addView(tipView)
            } else {
                val target = findTarget(top)

                if (target is RecyclerView) {
                    val adapter = target.adapter as? BaseQuickAdapter<*, *>
                    adapter?.setEmptyView(TipView.getLayoutByType(tipViewType), target)
                    if (adapter is RefreshAdapter<*>) {
                        // The retry button is looked up after a post, so the empty view set just
                        // above exists in the hierarchy.
                        target.post {
                            target.findViewById<View>(R.id.noNetRetry)?.setOnClickListener {
                                (adapter as RefreshAdapter<*>).startLoad(true)
                            }
                        }
                    }
                } else if (target is ListView) {
                    val adapter = target.adapter
                    if (adapter is BaseListAdapter<*>) {
                        adapter.setEmptyView(
                            TipView.getLayoutByType(tipViewType),
                            target
                        ) { v ->
                            v.findViewById<View>(R.id.noNetRetry)?.setOnClickListener {
                                (adapter as? RefreshAdapter<*>)?.startLoad(true)
                            }
                        }
                    }
                }
            }
        } else {
            // The tip is detached first, because Android rejects adding a view that already has a
            // parent.
            if (tipView.parent != null) {
                top.removeView(tipView)
            }

            if (srl) {
                top.addView(tipView, tipViewLp)
            } else {
                top.addView(tipView)
            }
        }

        // Runs for both the direct-add and empty-view paths, though in the empty-view path the tip
        // view itself was not attached.
        tipView.showTip(tipViewType)
        tipView.setOnClickListener { v ->
            onClickTipView(v)
            return@setOnClickListener
        }
    }

    protected fun onClickTipView(v: View) {

    }

    private fun removeTipView() {
        // If mTipView is attached, it is removed directly. Otherwise checkTipView removes a stray
        // TipView child, and removeView runs only when none was found. The ListView empty view is
        // then cleared.
        if (contentView != null && (mTipView?.parent != null || !checkTipView())) {
            contentView!!.removeView(mTipView)

            val lv = findListView()
            if (lv != null) {
                val adapter = lv.adapter
                if (adapter is BaseListAdapter<*>) {
                    adapter.setEmptyView(null, lv)
                }
            }

        }
    }

    /**
     * 防止有些页面多次加载
     *
     * @return
     */
    private fun checkTipView(): Boolean {
        // Stops at the first TipView found, so each call removes at most one.
        for (i in 0 until contentView!!.childCount) {
            val child = contentView!!.getChildAt(i)
            if (child is TipView) {
                contentView!!.removeView(child)
                return true
            }
        }
        return false
    }

    /**
     * Fixed 500 by 500 pixel size, created on first use.
     */
    val tipViewLp by lazy {
        ViewGroup.LayoutParams(500, 500)
    }

    companion object {
        protected val TAG = "BaseSubscriber"
        private val ERROR_00002 = "00002"
        private val ERROR_00003 = "00003"

        /**
         * Sentinel for no tip, distinct from real tip types such as 2.
         */
        val HIDE_TIP_VIEW = -2//隐藏缺省页面
    }

}
