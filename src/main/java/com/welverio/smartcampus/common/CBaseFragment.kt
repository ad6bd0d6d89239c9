/*
 * Provides a plain Fragment base with two helpers. setWhiteNavigationBar layers a white rectangle,
 * inset by the display height, into a dialog window's background on API 23+. hideSoftInput closes
 * the keyboard for whatever view currently has focus. needStatusBar is fixed to false and cannot
 * be overridden.
 */
package com.welverio.smartcampus.common

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.inputmethod.InputMethodManager

import androidx.fragment.app.Fragment

open class CBaseFragment : Fragment() {

    fun needStatusBar() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * 修改导航栏
     */
    fun setWhiteNavigationBar(dialog: Dialog) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val window = dialog.window
            if (window != null) {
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

                // The top inset equals the display height in pixels, so the white layer begins at
                // that y offset rather than at the top of the window.
                windowBackground.setLayerInsetTop(1, height)

                window.setBackgroundDrawable(windowBackground)
            }
        }
    }

    /**
     * Returns without effect when no view has focus or the focused view has no window token; 0
     * passes no extra hide flags.
     */
    fun hideSoftInput(){
        val focusView = requireActivity().currentFocus ?: return
        val winToken = focusView.windowToken ?: return
        val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (imm.isActive) {
            imm.hideSoftInputFromWindow(winToken, 0)
        }
    }
}
