/*
 * Gives the app's fragments a view, taken from a layout id or from onGetLayoutView. It holds
 * EventBus registration from the first resume until destroy, and runs a callback stored by
 * onLoadEnd once the view exists. It also offers Rx thread and lifecycle transformers, and helpers
 * that add or replace fragments in the host activity.
 */
package com.wellarel.code.base

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.wellarel.code.utils.ToastUtils
import androidx.fragment.app.FragmentTransaction
import com.trello.rxlifecycle3.components.support.RxFragment
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

abstract class BaseFragment : RxFragment() {

    val NOT_USE_LAYOUT = 0

    /**
     * At most one pending onLoadEnd block is kept, and a later call replaces it. It is never
     * cleared, so it runs again if the view is recreated.
     */
    private var loadBlock: ((BaseFragment) -> Unit)? = null

    abstract fun onGetLayoutId(): Int
    /**
     * When onGetLayoutId returns NOT_USE_LAYOUT and this keeps its default null, there is no view,
     * so onViewCreated and the stored block never run.
     */
    open fun onGetLayoutView(): View? {
        return null
    }

    // Registers with EventBus only once, on the first resume
    private val initEventBus by lazy {
        EventBus.getDefault().register(this)
    }

    fun <T> applyAsync(): ObservableTransformer<T, T> {
        return ObservableTransformer {
            it.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }
    }

    /**
     * Results also arrive on io threads, so they must not touch views.
     */
    fun <T> applyBackground(): ObservableTransformer<T, T> {
        return ObservableTransformer {
            it.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
        }
    }

    override fun onResume() {
        initEventBus
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return if (onGetLayoutId() == NOT_USE_LAYOUT) onGetLayoutView() else inflater.inflate(
            onGetLayoutId(), container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A clickable root consumes touches, so they do not reach fragments stacked below it by
        // addFragment.
        view.isClickable = true
        loadBlock?.invoke(this)
    }

    fun <T> applyLife(): ObservableTransformer<T, T> {
        return ObservableTransformer {
            // The stream ends at the lifecycle event opposite to the one where it was subscribed,
            // for example onDestroyView for a stream started in onViewCreated.
            it.compose(this.bindToLifecycle<T>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }
    }

    fun onLoadEnd(loadBlock: (BaseFragment) -> Unit) {
        if (view != null) {
            loadBlock(this)
        } else {
            this.loadBlock = loadBlock
        }
    }

    /**
     * The back stack entry is named after the class, so Back removes the fragment.
     * commitAllowingStateLoss permits committing after state is saved, but the change may be lost
     * on restore. Nothing happens when the fragment is detached.
     */
    fun addFragment(id: Int, clz: Class<*>, bundle: Bundle? = null, needAnim: Boolean? = null) {
        activity?.let { activity ->
            val instantiate =
                androidx.fragment.app.Fragment.instantiate(activity, clz.name, bundle)
            val transaction = activity.supportFragmentManager.beginTransaction()
            if (needAnim == true) transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            transaction
                .add(id, instantiate)
                .addToBackStack(clz.name)
                .commitAllowingStateLoss()
        }
    }

    fun addFragment(fragment: androidx.fragment.app.Fragment, needAnim: Boolean? = null) {
        activity?.let { activity ->
            activity.supportFragmentManager.beginTransaction()
                .apply { if (needAnim == true) setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN) }
                .add(id, fragment)
                .addToBackStack(fragment.javaClass.name)
                .commitAllowingStateLoss()
        }
    }

    /**
     * No back stack entry is added, so Back does not return to the replaced fragment.
     */
    fun androidx.fragment.app.Fragment.replaceFragment(
        id: Int, clz: Class<*>, bundle: Bundle? = null, needAnim: Boolean? = null
    ) {
        activity?.let { activity ->
            val instantiate =
                androidx.fragment.app.Fragment.instantiate(activity, clz.name, bundle)
            activity.supportFragmentManager.beginTransaction()
                .apply { if (needAnim == true) setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN) }
                .replace(id, instantiate)
                .commitAllowingStateLoss()
        }
    }

    inline fun <reified T> androidx.fragment.app.Fragment.startActivity(bundle: Bundle? = null) {
        val intent = Intent(context, T::class.java)
        if (bundle != null)
            intent.putExtras(bundle)
        startActivity(intent)
    }

    fun showToast(msg: String?) {
        msg?.let { ToastUtils.showToast(it) }
    }

    @Subscribe
    fun onEvent(ev: Any) {
    }

    /**
     * Lets other code add extension functions on BaseFragment.Companion.
     */
    companion object;
}


/**
 * Null when the fragment is detached or its host activity is not a BaseActivity.
 */
val BaseFragment.baseActivity: BaseActivity?
    get() {
        return activity as? BaseActivity
    }
