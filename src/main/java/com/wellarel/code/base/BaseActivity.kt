/*
 * Adds Rx scheduling helpers, fragment transaction helpers and status-bar setup on top of
 * RxFragmentActivity. onCreate chooses either a translucent status bar or a solid one, through the
 * overridable useTransStatusBar and onInitStatusBar. EventBus registration runs lazily on the
 * first onResume and is undone in onDestroy, which also sets isActivityDestroyed. Every add
 * overload ends in addFragment(id, fragment, ...) and every replace overload in
 * replaceFragment(id, fragment, ...). Both commit with commitAllowingStateLoss, and the overloads
 * without an id use android.R.id.content.
 */
package com.wellarel.code.base

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.wellarel.code.utils.ToastUtils
import com.trello.rxlifecycle3.components.support.RxFragmentActivity
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 基于Fragment的Activity
 * 支持eventbus+生命周期
 */
open class BaseActivity : RxFragmentActivity(), BaseActivityCompat {

    /**
     * Becomes true only in onDestroy and is never reset to false.
     */
    var isActivityDestroyed = false
    /**
     * Reading this property runs onRegisterEventBus once; later reads return the cached Unit, so
     * repeated resumes never register twice.
     */
    val registEventBus by lazy {
        onRegisterEventBus()
    }

    /**
     * Without a tag, the same class used twice gets the same tag, so a lookup by tag finds only one of them.
     */
    override fun addCompatFragment(fragment: Fragment, tag: String?, isAddToStack: Boolean) {
        // Adds over the whole content view; needAnim stays null, so no transition is set.
        addFragment(android.R.id.content, fragment, isAddToStack, tag = tag)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only one branch runs: a solid bar via onInitStatusBar, or, on KitKat and later, a
        // translucent bar that content draws beneath.
        if (!useTransStatusBar()) {
            //需要状态栏适配
            onInitStatusBar()
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    /**
     * 当不是透明时的底色。默认白色
     */
    open fun onInitStatusBar(color: Int = Color.WHITE) {
        val decorView = window.decorView
        //在android5.0以上才设置状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = color
        }
        //只有在大于6.0的情况下才能使用View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The assignment replaces all other system UI flags; the light flag turns status-bar
            // icons dark so they show on the default white bar.
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    override fun onResume() {
        super.onResume()
        // Touching the lazy value triggers registration the first time the activity resumes.
        registEventBus
    }

    /**
     * Dialog修改导航栏颜色
     */
    fun setWhiteNavigationBar(dialog: Dialog) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val window = dialog.window
            if (window != null) {
                // Empty bottom layer; only the second layer paints anything.
                val dw = GradientDrawable()

                val navigationBarDrawable = GradientDrawable()
                navigationBarDrawable.shape = GradientDrawable.RECTANGLE
                navigationBarDrawable.setColor(Color.WHITE)
                val layerDrawable = LayerDrawable(arrayOf<Drawable>(dw, navigationBarDrawable))
                // 白色层从屏幕高度处开始，只覆盖导航栏区域
                val metrics = DisplayMetrics()
                window.windowManager.defaultDisplay.getMetrics(metrics)
                // Layer 1 is the white drawable; with heightPixels 1920, its top edge is inset to
                // y=1920.
                layerDrawable.setLayerInsetTop(1, metrics.heightPixels)
                window.setBackgroundDrawable(layerDrawable)
            }
        }
    }

    /**
     * 是否支持透明状态栏。默认否。
     */
    open fun useTransStatusBar(): Boolean {
        return false
    }

    /**
     * Override with an empty body to skip registration; the default registers this instance, which
     * EventBus accepts because onEvent is annotated.
     */
    open fun onRegisterEventBus() {
        EventBus.getDefault().register(this)
    }

    fun <T> applyAsync(): ObservableTransformer<T, T> {
        return ObservableTransformer {
            // Work runs on the IO pool and results arrive on the main thread; unlike applyLife,
            // nothing ends the stream when the activity does.
            it.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
        }
    }

    fun <T> applyLife(): ObservableTransformer<T, T> {
        return object : ObservableTransformer<T, T> {
            override fun apply(it: Observable<T>): Observable<T> {
                // bindToLifecycle completes the stream at the event that pairs with the one
                // current at subscription, e.g. subscribed in onResume, ended in onPause.
                return it.compose(
                        bindToLifecycle())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
            }
        }
    }

    fun showToast(text: String?) {
        ToastUtils.showToast(text)
    }

    /**
     * As a member extension it is callable only where a BaseActivity is in scope; the inner call
     * resolves to Activity.startActivity(Intent).
     */
    inline fun <reified T> Activity.startActivity(bundle: Bundle? = null) {
        val intent = Intent(this, T::class.java)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        startActivity(intent)
    }

    fun addFragment(id: Int, clz: Class<*>, bundle: Bundle? = null, isAddToStack: Boolean? = null, needAnim: Boolean? = null) {
        // The bundle becomes the fragment's arguments; a null isAddToStack is passed through and
        // treated as false.
        val fragment = Fragment.instantiate(this, clz.name, bundle)
        addFragment(id, fragment, isAddToStack, needAnim)
    }

    fun addFragment(clz: Class<*>, bundle: Bundle? = null, isAddToStack: Boolean? = null, needAnim: Boolean? = null) {
        addFragment(android.R.id.content, clz, bundle, isAddToStack, needAnim)
    }

    fun addFragment(id: Int, fragment: Fragment, isAddToStack: Boolean? = false, needAnim: Boolean? = null, tag: String? = null) {
        // The tag defaults to the class name, so findFragmentByTag can locate it by that name.
        val ft = supportFragmentManager.beginTransaction().add(id, fragment, tag ?: fragment.javaClass.name)
        if (needAnim == true) ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        if (isAddToStack == true) {
            // The back-stack entry is also named after the class, so popBackStack with that name
            // reaches it.
            ft.addToBackStack(fragment.javaClass.name).commitAllowingStateLoss()
        } else {
            // commitAllowingStateLoss does not throw after state is saved, but such a commit can
            // be lost when the activity is restored.
            ft.commitAllowingStateLoss()
        }
    }

    fun addFragment(fragment: Fragment, isAddToStack: Boolean? = false, needAnim: Boolean? = null) {
        addFragment(android.R.id.content, fragment, isAddToStack, needAnim)
    }

    fun replaceFragment(id: Int, fragment: Fragment, isAddToStack: Boolean? = null, needAnim: Boolean? = null) {
        // No tag is passed, unlike addFragment, so the new fragment is found only by container id.
        val ft = supportFragmentManager.beginTransaction().replace(id, fragment)
        if (needAnim == true) ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        if (isAddToStack == true) {
            ft.addToBackStack(fragment.javaClass.name).commitAllowingStateLoss()
        } else {
            ft.commitAllowingStateLoss()
        }
    }

    fun replaceFragment(fragment: Fragment, isAddToStack: Boolean? = null, needAnim: Boolean? = null) {
        replaceFragment(android.R.id.content, fragment, isAddToStack, needAnim)
    }

    override fun onDestroy() {
        super.onDestroy()
        isActivityDestroyed = true
        // Pairs with the lazy register triggered in onResume.
        EventBus.getDefault().unregister(this)
    }

    /**
     * 字体大小不会随着系统的修改而改变
     */
    override fun getResources(): Resources {
        val resources = super.getResources()
        val configuration = resources.configuration
        // Resetting fontScale to 1.0 on every call keeps sp sizes equal to dp.
        configuration.fontScale = 1.0f
        resources.updateConfiguration(configuration, resources.displayMetrics)
        return resources
    }

    @Subscribe
    fun onEvent(s: Any) {
    }

}
