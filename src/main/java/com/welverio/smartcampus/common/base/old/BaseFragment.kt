/*
 * Serves as a base for screen fragments. In onViewCreated it sets the root background, registers
 * the fragment with EventBus, makes the root clickable, and, if the layout has an R.id.appbar,
 * builds the toolbar from the overridable title(), showAsUp() and menuTitle(). The toolbar, title
 * and menu views are kept in fields that initToolbar fills, so setTitle, hasOptionMenu,
 * hideToolbar and showToolbar do nothing until then. Other helpers stack child fragments in
 * R.id.container, turn request status and failures into progress, navigation and toasts, and
 * supply Rx thread and lifecycle transformers. The EventBus registration made in onViewCreated is
 * removed in onDestroy.
 */
package com.welverio.smartcampus.common.base.old

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.wellarel.code.base.BaseActivityCompat
import com.wellarel.code.utils.ActivityHelper
import com.welverio.smartcampus.common.R
import com.welverio.smartcampus.common.exception.CommonError
import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.exception.PermissionDeniedError
import com.welverio.smartcampus.common.exception.ServiceNotSupportError
import com.welverio.smartcampus.common.exception.TokenExpiredError
import com.welverio.smartcampus.common.extensions.empty
import com.orhanobut.logger.Logger
import com.orhanobut.logger.Printer
import com.trello.rxlifecycle3.components.support.RxFragment

import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import unnamed.gone
import unnamed.invisible
import unnamed.isVisible
import unnamed.toastShort
import unnamed.visible

@Deprecated("Do not use this class anymore")
open class BaseFragment : RxFragment() {

    /**
     * Stays null when the layout has no R.id.appbar, which makes every toolbar helper a no-op.
     */
    private var mToolbar: FrameLayout? = null
    private var mTitleTv: TextView? = null
    private var mMenuTv: TextView? = null
    /**
     * Tagged with the runtime subclass's simple name, so each subclass logs under its own tag.
     */
    protected val logger: Printer = Logger.t(this::class.java.simpleName)!!


    protected fun hideToolbar() {
        mToolbar?.gone()
    }

    protected fun showToolbar() {
        mToolbar?.visible()
    }

    /**
     * [BaseFragment.hasOptionMenu]和[onSecondOptionsClicked]配合使用.
     */
    protected fun hasOptionMenu(hasMenu: Boolean) {
        // Invisible keeps the menu's layout space, unlike gone.
        if (hasMenu) mMenuTv?.visible()
        else mMenuTv?.invisible()
    }

    /**
     * 为方便子类重写.
     */
    open fun menuTitle() = String.empty()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.setBackgroundColor(resources.getColor(R.color.bg_f5))

        //统一在这里注册EventBus，如不需要请重写onRegisterEventBus
        onRegisterEventBus()

        //防止Fragment点击事件穿透到底部Activity,
        view.isClickable = true

        // initToolbar runs only when this lookup finds a view, so menu and title fields stay null
        // otherwise.
        mToolbar = view.findViewById<FrameLayout>(R.id.appbar)
        mToolbar?.let { initToolbar(it, title(), showAsUp()) }
    }


    /**
     * The isRegistered check avoids registering twice if onViewCreated runs again for the same
     * instance, because EventBus rejects a second registration.
     */
    open fun onRegisterEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    @Subscribe
    fun onEvent(event: Any) {
    }

    /**
     * 加载Fragment
     */
    @Deprecated("不要使用.后期将会删除.")
    protected fun addFragment(fragment: Fragment) {
        val fcm = childFragmentManager

        // Captured before the add, so it lists only the fragments that were already present.
        val originalFragments = fcm.fragments


        val transaction = fcm.beginTransaction()
        transaction.add(R.id.container, fragment)

        // The first fragment is added with no hide and no back-stack entry. Each later one hides
        // the last listed fragment and is pushed under its class's canonical name. For example,
        // adding A and then B hides A and records an entry, so back removes B and shows A again.
        if (originalFragments.isNotEmpty()) {
            transaction
                .hide(originalFragments.last())
                .addToBackStack(fragment.javaClass.canonicalName)
        }

        transaction.commit()
    }

    @Deprecated("不要使用.后期将会删除.")
    protected fun addFragment(fragment: Fragment ,tag:String) {
        val fcm = childFragmentManager
        val originalFragments = fcm.fragments

        val transaction = fcm.beginTransaction()
        // Same flow as the one-argument version, with the tag also set so the fragment can be
        // found by tag.
        transaction.add(R.id.container, fragment, tag)


        if (originalFragments.isNotEmpty()) {
            transaction
                .hide(originalFragments.last())
                .addToBackStack(fragment.javaClass.canonicalName)
        }
        transaction.commit()
    }

    @Deprecated("不要使用.后期将会删除.")
    protected fun addOrShowFragment(fragment: Fragment) {

        val fcm = childFragmentManager
        val originalFragments = fcm.fragments

        val transaction = fcm.beginTransaction()

        // An already managed fragment is shown in place of the last one without a new back-stack
        // entry.
        if (originalFragments.contains(fragment)) {
            transaction
                .hide(originalFragments.last())
                .show(fragment)
        } else {
            transaction.add(R.id.container, fragment)


            if (originalFragments.isNotEmpty()) {
                transaction
                    .hide(originalFragments.last())
                    .addToBackStack(fragment.javaClass.canonicalName)
            }
        }

        transaction.commit()
    }

    /**
     * 一次性加载多个Fragments
     */
    @Deprecated("不要使用.后期将会删除.")
    protected fun loadMultiFragment(fragments: Array<out Fragment>) {
        val transaction = childFragmentManager.beginTransaction()

        for (fragment in fragments) {
            // Each fragment is added hidden and tagged with its class name, so two fragments of
            // one class share a tag. The caller must then show one of them.
            transaction.add(R.id.container, fragment, fragment.javaClass.canonicalName)
            transaction.hide(fragment)
        }
        transaction.commit()
    }


    @Deprecated("不要使用.后期将会删除.")
    protected fun showHideFragment(showFragment: Fragment, hideFragment: Fragment? = null) {
        // Passing the same instance twice changes nothing.
        if (showFragment === hideFragment) {
            return
        }

        val fragmentManager = childFragmentManager

        //先判断是否被add过
        if (!showFragment.isAdded) {
            //add到容器中
            fragmentManager.beginTransaction()
                .add(R.id.container, showFragment)
                .commit()
        } else {
            // A fragment that is not yet added is only added. Others stay as they were. An added
            // one hides every other fragment in one transaction, and a second transaction then
            // shows it.
            val fragments =
                fragmentManager.fragments
            //隐藏当前的Fragment
            val ft = fragmentManager.beginTransaction()
            for (fragment in fragments) {
                if (fragment != null) {
                    if (fragment !== showFragment) {
                        ft.hide(fragment)
                    }
                }
            }
            ft.commit()

            //显示下一个
            fragmentManager.beginTransaction()
                .show(showFragment)
                .commit()
        }
    }


    /**
     * The reified T supplies the class literal at the call site. Extras are copied only when a
     * bundle is given.
     */
    inline fun <reified T> Fragment.startActivity(bundle: Bundle? = null) {
        val intent = Intent(context, T::class.java)
        bundle?.run {
            intent.putExtras(this)
        }
        this.startActivity(intent)
    }

    /**
     * A hard cast, so it throws when the fragment is detached or the host is of another type.
     */
    protected val newBaseActivity: com.wellarel.code.base.BaseActivity
        get() = activity as com.wellarel.code.base.BaseActivity

    @Deprecated("不要使用.后期将会删除.")
    val baseActivity: com.welverio.smartcampus.common.base.old.BaseActivity
        get() = activity as com.welverio.smartcampus.common.base.old.BaseActivity

    /**
     * Safe cast that yields null instead of throwing.
     */
    val compatActivity: BaseActivityCompat?
        get() = activity as? BaseActivityCompat


    @Deprecated("不要使用.后期将会删除.")
    protected fun initToolbar(
        toolbar: FrameLayout,
        title: String,
        showAsUp: Boolean = true
    ) {

        mTitleTv = toolbar.findViewById<TextView>(R.id.toolbarTitleTv)
        mTitleTv?.text = title

        mMenuTv = toolbar.findViewById<TextView>(R.id.toolbarActionTv)

        val navBtn = toolbar.findViewById<View>(R.id.toolbarNavigateIv)

        // With showAsUp the nav button acts as back. Otherwise it is hidden.
        if (showAsUp) {
            navBtn.setOnClickListener { activity?.onBackPressed() }
        } else {
            navBtn.gone()
        }

        // The action text appears only for a non-empty menuTitle(), and its click goes to
        // onSecondOptionsClicked.
        val menuTitle = menuTitle()
        if (menuTitle.isNotEmpty()) {
            mMenuTv?.apply {
                text = menuTitle
                setOnClickListener { v -> onSecondOptionsClicked() }
            }
        } else {
            mMenuTv?.gone()
        }
    }

    open fun onSecondOptionsClicked() {}

    @Deprecated("不要使用.后期将会删除.")
    fun setTitle(title: String) {
        mTitleTv?.text = title
    }

    @Deprecated("不要使用.后期将会删除.")
    fun handleRequest(status: RequestStatus?) {
        if (status == null) {
            return
        }

        // Checks run in this order. Requesting shows progress. A failed status does nothing here.
        // Success calls onSuccess. Only a completed, non-success status hides progress.
        if (status.isRequesting()) {
            baseActivity.showProgress()
        } else if (!status.isFailed()) {
            if (status.isSuccess()) {
                onSuccess()
            } else if (status.isCompleted()) {
                baseActivity.hideProgress()
            }
        }
    }

    /**
     * False when no toolbar was found.
     */
    val isToolbarVisible: Boolean
        get() = mToolbar != null && mToolbar!!.isVisible

    protected open fun title(): String {
        return String.empty()
    }

    open fun onReLoginSuccess(bundle: Bundle) {

    }

    protected open fun showAsUp() = true


    /**
     * Undoes the registration from onRegisterEventBus. Progress is hidden only when the host is
     * the old BaseActivity, so the cast inside baseActivity cannot fail here.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        if (activity is BaseActivity) {
            baseActivity.hideProgress()
        }
    }

    /**
     * By default a successful request leaves the screen through the activity's back handling.
     */
    protected open fun onSuccess() {
        activity?.onBackPressed()
    }

    open fun handleFailure(failure: Failure?) {
        // The consumed flag gives each failure at most one toast, even if it is delivered more
        // than once.
        if (failure == null || failure.isConsumed()) {
            return
        }

        if (failure is Failure.ServerError) {
            //服务器挂了
            toastShort("服务器开小差了...")
        } else if (failure is Failure.NetworkError) {
            //用户断网了
            toastShort("网络掉链子了...")
        } else if (failure is TokenExpiredError) {
            // An expired token shows its message and also starts the re-login flow.
            toastShort(failure.cause)
            ActivityHelper.reLogin()
        } else if (failure is PermissionDeniedError) {
            toastShort(failure.cause)
        } else if (failure is ServiceNotSupportError) {
            toastShort(failure.cause)
        } else if (failure is CommonError) {
            toastShort(failure.cause)
        }

        // Marked consumed even when no branch matched, so unknown failure types are dropped
        // silently.
        failure.setConsumed()
    }

    /**
     * 在io线程订阅, 主线程观察.
     */
    open fun <T> applyAsync(): ObservableTransformer<T, T> {
        // Upstream work runs on the io scheduler and results arrive on the main thread.
        return ObservableTransformer { upstream ->
            upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }
    }

    /**
     * bindToLifecycle ends the stream at the lifecycle event opposite to the one where it was
     * subscribed, for example onPause for a subscription made in onResume. The io/main threading
     * then applies as in applyAsync.
     */
    open fun <T> applyLife(): ObservableTransformer<T, T> {
        return ObservableTransformer { upstream ->
            upstream.compose<T>(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }
    }
}
