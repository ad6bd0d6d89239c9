/*
 * Sets up a base activity. During onCreate it makes the status bar transparent with dark icons
 * when transparentStatusBar() returns true. Then, only if a subclass supplies a layout id other
 * than -1, it sets the content view and calls pre, initView and initData in that order.
 * setStatusBar runs on every onStart, so subclasses can reapply status bar styling each time the
 * activity becomes visible. setWhiteNavigationBar gives a dialog window a layered background whose
 * white layer is pushed down by the display height.
 */
package com.welverio.smartcampus.common

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity

open class CBaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //判断透明
        if (transparentStatusBar()) {
            initStatusBar()
        }
        // -1 is the default sentinel for "no layout"; in that case setContentView and all three
        // init hooks are skipped entirely.
        if (getLayoutId() != -1) {
            setContentView(getLayoutId());
            pre()
            initView()
            initData()
        }
    }

    override fun onStart() {
        super.onStart()
        setStatusBar()
    }
    /**
     * 是否修改状态栏
     */
    open fun transparentStatusBar(): Boolean {
        return true
    }

    open fun getLayoutId(): Int {
        return -1
    }

    open fun setStatusBar() {
    }

    /**
     * 在 initView 之前做的事情
     */
    open fun pre() {

    }

    open fun initView() {

    }

    open fun initData() {

    }

    /**
     * 沉浸式状态栏
     */
    open fun initStatusBar(color: Int = 0) {
        // The light status bar flag needs API 23, so on older devices the status bar is left
        // untouched; the color argument is not read here.
        if (Build.VERSION.SDK_INT >= 23) {
            window.apply {
                clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                statusBarColor= Color.TRANSPARENT
                // LAYOUT_FULLSCREEN lets content draw under the now transparent status bar,
                // LAYOUT_STABLE keeps insets steady, and LIGHT_STATUS_BAR turns the icons dark so
                // they stay visible on light content.
                decorView.systemUiVisibility =
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }
    }



    /**
     *  白色导航栏
     */
    fun setWhiteNavigationBar(dialog: Dialog) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val window = dialog.window
            if (window != null) {

                // The first layer is an empty GradientDrawable with no color set, so it paints
                // nothing beneath the white layer.
                val dv = GradientDrawable()
                val navigationBarDrawable = GradientDrawable()
                navigationBarDrawable.shape = GradientDrawable.RECTANGLE
                navigationBarDrawable.setColor(Color.WHITE)
                val layers = arrayOf<Drawable>(dv, navigationBarDrawable)


                val windowBackground = LayerDrawable(layers)
                val outMetrics = DisplayMetrics()
                val windowManager = window.windowManager
                windowManager.defaultDisplay.getMetrics(outMetrics)

                val height = outMetrics.heightPixels

                // Layer 1 is the white rectangle; insetting its top by the display height in
                // pixels (for example 1920 on a 1920-pixel-tall display) makes it start at y =
                // 1920 instead of at the window top.
                windowBackground.setLayerInsetTop(1, height)

                window.setBackgroundDrawable(windowBackground)
            }
        }
    }
}
