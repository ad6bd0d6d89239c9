/*
 * Holds device helpers: init caches the display density and width from the application context,
 * and dp2px and screenWidth read them. Before init they use density 1 and width 0. Soft-keyboard
 * show, hide and toggle go through InputMethodManager and do nothing when that service is
 * unavailable. getVersionName reads the app's own package info.
 */
package com.welverio.smartcampus.common.utils

import android.app.Activity
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.view.View
import android.view.inputmethod.InputMethodManager

object DeviceUtil {
    private var density = 1f
    private var mScreenWidth = 0
    fun init(context: Context) {
        val metrics = context.applicationContext.resources.displayMetrics
        density = metrics.density
        mScreenWidth = metrics.widthPixels
    }

    val screenWidth: Int
        get() = mScreenWidth

    /**
     * 将dip转为像素
     */
    fun dp2px(dip: Int): Int {
        // The added 0.5 rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
        return (dip * density + 0.5f).toInt()
    }

    /**
     * 显示键盘
     *
     * @param view 编辑框
     */
    fun showKeyboard(view: View) {
        val context = view.context.applicationContext
        val imm =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        if (imm != null) {
            // Focus is requested first because the input method attaches to the focused view.
            view.requestFocus()
            imm.showSoftInput(view, 0)
        }
    }

    /**
     * 隐藏键盘
     *
     * @param context 上下文
     */
    fun hideKeyboard(context: Activity) {
        // Without a focused view there is no window token to hide the keyboard from.
        if (context.currentFocus != null) {
            val imm =
                context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            if (imm != null)
                imm.hideSoftInputFromWindow(
                    context.currentFocus!!.windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS
                )
        }
    }

    fun hideKeyboard(view: View) {
        val imm =
            view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        if (imm != null)
            imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun toggleSoftInput(view: View) {
        val imm =
            view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        if (imm != null)
            // Toggles the keyboard for the whole window; the view only supplies the context.
            imm.toggleSoftInput(0, 0)
    }

    fun deviceId(context: Context): String {
        return ""
    }

    fun getVersionName(context: Context): String {
        var info: PackageInfo? = null
        val manager = context.packageManager
        try {
            info = manager.getPackageInfo(context.packageName, 0)
        } catch (ignored: PackageManager.NameNotFoundException) {

        }
        // Returns "unknown" when the app's own package lookup fails.
        return if (info == null) "unknown" else info.versionName
    }
}
