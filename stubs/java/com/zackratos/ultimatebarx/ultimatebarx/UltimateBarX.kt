// Stand-in for UltimateBarX (com.github.Zackratos:UltimateBarX, package com.zackratos.ultimatebarx.ultimatebarx),
// which the Maven registry here does not serve (it is published on JitPack only). Written from the app's call
// sites only: `statusBar { ... }` called on activities (AdActivity, PTodoActivity, CClassMsgActivity, ...).
// Kotlin, not Java: the app imports `statusBar` as a top-level extension function, which Java cannot declare.
// It really applies the block's settings to the activity's window.
@file:Suppress("DEPRECATION")

package com.zackratos.ultimatebarx.ultimatebarx

import android.os.Build
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity

/**
 * Applies to this activity's window what [block] sets: [BarConfig.getBackground]'s colour as the
 * status bar colour, [BarConfig.getLight] as dark (light-bar) icons, and [BarConfig.getFitWindow]
 * as whether content is laid out below the status bar (true) or under it (false). Settings the
 * block leaves unset are not touched.
 */
fun FragmentActivity.statusBar(block: BarConfig.() -> Unit) {
    val config = BarConfig().apply(block)
    val window = window ?: return
    val decorView = window.decorView
    var flags = decorView.systemUiVisibility

    config.background?.let { background ->
        // The window draws the bar background itself, in the given colour.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = background.color
    }

    if (config.isFitWindowSet) {
        val underBar = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        flags = if (config.fitWindow) {
            flags and View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN.inv()
        } else {
            flags or underBar
        }
    }

    if (config.isLightSet && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        flags = if (config.light) {
            flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }

    decorView.systemUiVisibility = flags
}
