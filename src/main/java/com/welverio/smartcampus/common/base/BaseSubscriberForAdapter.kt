/*
 * Adapts an RxJava stream to a list screen. Each emitted value is checked for a server status code
 * and for empty data, and a TipView placeholder is shown in or removed from the content view
 * before the caller's onNext callback runs. The stored Disposable gates onNext and dispose().
 * showTipView and removeTipView share and change contentView and mTipView. When the content view
 * is a SwipeRefreshLayout holding a child besides its refresh indicator, the tip goes into the
 * empty view of the RecyclerView or ListView adapter found there.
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
import com.wellarel.code.utils.ToastUtils
import com.welverio.smartcampus.common.R
import com.welverio.smartcampus.common.view.TipView
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * The onNext callback gets only values that passed the code check. The onError callback, if given,
 * gets failures after a tip view has been shown.
 */
class BaseSubscriberForAdapter<T>(
        // 展示的父视图
        var contentView: ViewGroup? = null,
        // 默认的显示tipView样式
        var tipViewType: Int,
        // 处理返回的数据
        var onNext: (BaseSubscriberForAdapter<T>, T) -> Unit,
        //对异常的处理
        var onError: ((BaseSubscriberForAdapter<T>, Throwable) -> Unit)?

) : Observer<T> {

    companion object {
        protected var TAG = "BaseSubscriber"
            private set
        private const val ERROR_00002 = "00002"
        private const val ERROR_00003 = "00003"
        /**
         * Sentinel tip type. Passed to showTipView, it skips showing and only clears the ListView
         * adapter's empty view. Returned by getTipViewType, it makes a failed response remove the
         * tip view.
         */
        var HIDE_TIP_VIEW = -2
            private set
    }

    /**
     * Null when no contentView is given, which makes every tip-view operation a no-op.
     */
    var mTipView: TipView? = contentView?.let { TipView(it.context) }

    /**
     * When false, showTipView never adds a tip and only clears the ListView adapter's empty view.
     */
    var emptyViewEnable = true

    private var mDisposable: Disposable? = null
    /**
     * Invoked from onNext when a ResultModel carries an empty collection, even when its code is
     * not 200, and before the tip view is updated.
     */
    var onEmptyListData: ((BaseSubscriberForAdapter<T>) -> Unit)? = null


    /**
     * False until onSubscribe has stored a Disposable.
     */
    fun isDisposed(): Boolean {
        return mDisposable != null && mDisposable!!.isDisposed
    }

    override // 注册监听
    fun onSubscribe(d: Disposable) {//注册监听
        mDisposable = d
    }

    override
     fun onComplete() {
    }

    override
    fun onNext(t: T) {
        // Values arriving after dispose() are dropped without stopping the refresh spinner or
        // touching the tip view.
        if (mDisposable != null && mDisposable!!.isDisposed) {
            return
        }
        onRefreshComplete()
        if (t is ResultModel<*>) {   // 这就是特别判定一次返回值的code  如果结果不正确就没必要去刷新界面了
            var isSuccess = checkResponseCode(t.responseCode, t.responseMessage)
            // Example: code 200 with an empty list fires onEmptyListData, then falls through to
            // removeTipView and the onNext callback, so the caller still receives the empty
            // result.
            if (t.data is Collection<*>) {
                val datas = t.data as? Collection<*>
                if (datas != null && datas.isNullOrEmpty()) {
                    onEmptyListData?.invoke(this)
               }
            }
            // checkResponseCode may already have shown a tip through onError; this step then
            // applies getTipViewType's type, or removes the tip when that type is HIDE_TIP_VIEW,
            // and the callback is skipped.
            if (!isSuccess) {
                val tipViewType = getTipViewType(t)
                when {
                    tipViewType != HIDE_TIP_VIEW -> showTipView(tipViewType)
                    else -> removeTipView()
                }
                return
            }
        } else if (t is Response<*>) {
            var isSuccess = checkResponseCode(t.code, t.message)
            if (!isSuccess) {
                val tipViewType = getTipViewType(t)
                when {
                    tipViewType != HIDE_TIP_VIEW -> showTipView(tipViewType)
                    else -> removeTipView()
                }
                return
            }
        } else if (t == null) {// 这个解决了当返回数据为空的情况 模拟一个异常
            // This resolves to the overriding onError method, not the nullable callback property.
            // So a null value also shows the error tip and then reaches the callback.
            onError(Exception("data is null."))
            return
        }
        removeTipView()
        onNext(this, t)
    }

    /**
     * Returns false and shows the default tip only for an empty Collection. Any other value,
     * including null, counts as not empty.
     */
    fun checkIsNotEmpty(t: T): Boolean {
        if (t is Collection<*>) {
            val datas = t as? Collection<*>
            if (datas != null && datas.isNullOrEmpty()) {
                val tipViewType = getTipViewType(t)
                when {
                    else -> showTipView(tipViewType)
                }
                return false
            }
        }
        return true
    }

    /**
     * Ignores t and always returns the constructor's tipViewType.
     */
    fun getTipViewType(t: T): Int {
        return tipViewType
    }

    /**
     * Example: 9998 shows a toast and triggers re-login without calling onError, while 500 or any
     * other non-200 code goes through onError, which shows a tip and notifies the callback. Every
     * non-200 code returns false.
     */
    private fun checkResponseCode(responseCode: Int, responseMessage: String?): Boolean {
        when (responseCode) {
            // 这里能根据错误信息的code去布局 显示对应的结果
            200 -> {
                // SUCCESS
                return true
            }
            else -> when (responseCode) {
                9997, 9998, 505 -> {
                    // 提示后重新登录
                    ToastUtils.showToast(responseMessage)
                    ActivityHelper.reLogin()
                    return false
                }
                500 -> {
                    onError(Exception(responseMessage))
                    return false
                }
                else -> {
                }
            }
        }
        onError(Exception(responseMessage))
        return false
    }

    protected fun onRefreshComplete() {
        if (contentView is SwipeRefreshLayout) {
            (contentView as SwipeRefreshLayout).isRefreshing = false
        }
    }

    fun onShowToast() {
        ToastUtils.showToast("网络异常，请检查网络设置")
    }

    override fun onError(e: Throwable) {
        // Only UnknownHostException and java.util.concurrent.TimeoutException take the no-network
        // branch. Any other Throwable shows the default tip type.
        val error = (e is java.net.UnknownHostException || e is java.util.concurrent.TimeoutException)
        val noNetWork = Exception("")
        val throwable = when (error) {
            true -> {
                // 无网络时的提示样式
                showTipView(2)
                // In this case the callback receives a new Exception with an empty message instead
                // of the original.
                noNetWork
            }
            false -> {
                showTipView()

                e
            }
        }
        onError?.invoke(this, throwable)

        Log.d(TAG, "[onError] Exception=$e")
        // The refresh spinner is stopped only after the callback has run.
        onRefreshComplete()
    }

    private fun initProgressDialog(context: Context?): Dialog? {
        return if (context != null) LoadingDialog(context!!) else null
    }

    /**
     * Does nothing if onSubscribe has not run yet or the Disposable is already disposed.
     */
    fun dispose() {//停止订阅
        if (mDisposable != null && !mDisposable!!.isDisposed) {
            mDisposable!!.dispose()
        }
    }

    fun findTarget(srl: SwipeRefreshLayout): View? {//寻找SwipeRefreshLayout里面的子对象
        for (i in 0 until srl.childCount) {
            val mView = srl.getChildAt(i)
            // SwipeRefreshLayout's own refresh indicator is a CircleImageView child. Skipping it
            // returns the first other child.
            when (mView.javaClass.name.contains("CircleImageView")) {
                true -> {
                }
                false -> return mView
            }
        }
        return null
    }

    fun findListView(): ListView? {
        if (contentView is SwipeRefreshLayout) {
            // Null unless the content view is a SwipeRefreshLayout whose first non-indicator child
            // is a ListView.
            return findTarget(contentView as SwipeRefreshLayout) as? ListView//寻找SwipeRefreshLayout里面的子对象
        }
        return null
    }

    /***
     * 按指定样式显示提示视图
     */
    fun showTipView(tipViewType: Int = this.tipViewType) {
        if (emptyViewEnable && tipViewType != HIDE_TIP_VIEW) {
            val contentView = contentView//显示视图
            if (contentView != null && mTipView != null) {
                when (contentView is SwipeRefreshLayout) {
                    true ->// 就是SwipeRefreshLayout新加视图的样式
                        when (contentView.childCount) {
                            // One child means only the indicator is present, so the tip view is
                            // added directly as the content.
                            1 -> contentView.addView(mTipView)
                            else -> {
                                val findTarget = findTarget(contentView)//寻找SwipeRefreshLayout里面的子对象
                                when (findTarget) {
                                    is RecyclerView -> {
                                        val adapter = findTarget.adapter
                                        var recyclerViewAdapter = adapter as? BaseQuickAdapter<*, *>
                                        // Only a BaseQuickAdapter receives the empty layout for
                                        // this tip type. Other adapters are left untouched.
                                        recyclerViewAdapter?.setEmptyView(TipView.getLayoutByType(tipViewType), findTarget)

                                        if (recyclerViewAdapter is RefreshAdapter<*>) {
                                            //这个就是开启的刷新
                                            findTarget.post {
                                                val findViewById = findTarget.findViewById<View>(R.id.noNetRetry)
                                                findViewById?.setOnClickListener {
                                                    (recyclerViewAdapter as RefreshAdapter<*>).startLoad(true)
                                                }
                                            }
                                        }
                                    }
                                    is ListView -> {
                                        val adapter = findTarget.adapter
                                        when (adapter) {
                                            is BaseListAdapter<*> -> {
                                                // Wires noNetRetry on the view handed to this
                                                // callback. Retry reloads only if the adapter is
                                                // also a RefreshAdapter.
                                                adapter.setEmptyView(TipView.getLayoutByType(tipViewType), findTarget) { view ->
                                                    val findViewById = view.findViewById<View>(R.id.noNetRetry)
                                                    findViewById?.setOnClickListener {
                                                        if (adapter is RefreshAdapter<*>) {//需要刷新，重新开启刷新
                                                            (adapter as RefreshAdapter<*>).startLoad(true)
                                                        }
                                                    }
                                                }

                                            }
                                            else -> {

                                            }
                                        }


                                    }
                                }
                            }
                        }
                    false -> {
                        mTipView?.let {
                            contentView.run {
                                // addView throws for a child that already has a parent, so the tip
                                // is first removed from contentView.
                                if (it.parent != null) {
                                    removeView(it)
                                }
                                when (contentView is SwipeRefreshLayout) {
                                    true -> addView(it, tipViewLp)
                                    false -> addView(it)
                                }
                            }
                        }
                    }
                }
                mTipView?.showTip(tipViewType)
                // The listener forwards to onClickTipView, which is empty, so a click has no
                // effect.
                mTipView?.setOnClickListener {
                    onClickTipView(it)
                }
            }
        } else {
            // 这里是对适配器adapter EmptyView的处理
            val findListView = findListView()
            // With tips hidden or disabled, only a ListView's BaseListAdapter has its empty view
            // cleared. A RecyclerView adapter keeps its empty view.
            findListView?.let {
                val adapter = it.adapter
                when (adapter) {
                    null -> {
                    }
                    is BaseListAdapter<*> -> {
                        adapter.setEmptyView(null, it)
                    }
                    else -> {

                    }
                }
            }
        }
    }

    /**
     * Fixed 500-by-500 layout params, created on first use.
     */
    val tipViewLp: ViewGroup.LayoutParams by lazy {
        ViewGroup.LayoutParams(500, 500)
    }


    /**
     * 移除空布局
     */
    private fun removeTipView() {
        if (contentView == null) {
            return
        }
        // Detaches mTipView from whatever parent holds it, not only from contentView.
        if (mTipView?.parent != null) {
            (mTipView?.parent as? ViewGroup)?.removeView(mTipView)
        }
        // checkTipView also removes one further TipView child. Only when contentView had none is
        // the ListView adapter's empty view cleared.
        if (!checkTipView()) {
            val contentView = contentView//显示视图
            contentView!!.removeView(mTipView)
            val findListView = findListView()
            if (findListView == null) {
                return
            }
            val adapter = findListView.adapter
            when (adapter) {
                null -> {
                }
                is BaseListAdapter<*> -> {
                    adapter.setEmptyView(null, findListView)
                }
                else -> {
                }
            }
        }
    }

    /**
     * Side effect: removes the first TipView child of contentView and returns true, or returns
     * false if there is none. Requires a non-null contentView.
     */
    private fun checkTipView(): Boolean {
        for (i in 0 until contentView!!.childCount) {
            val mView = contentView!!.getChildAt(i)
            if (mView is TipView) {
                contentView!!.removeView(mView)
                return true
            }
        }
        return false
    }

    protected fun onClickTipView(v: View) {
    }

    /**
     * @description 以默认样式展示空布局，如在适配器里面使用
     */
    fun showTipView() {
        // For a call with no arguments, as in onError, Kotlin picks this overload over the
        // default-argument version.
        showTipView(tipViewType)
    }

}
