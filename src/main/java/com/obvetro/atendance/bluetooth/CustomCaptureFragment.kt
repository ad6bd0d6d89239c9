/*
 * QR capture fragment built on lib_zxing, with its own layout and a torch prompt. The first
 * onResume runs the lazy init once. It registers a light-level listener that shows the prompt when
 * the preview reports weak light or the flash is on. It also starts a loop that polls every 20 ms
 * until the camera's framing rect exists, and makes a tap on the prompt toggle the light. The
 * listener is cleared in onDestroy.
 */
package com.obvetro.atendance.bluetooth

import android.view.View
import android.widget.TextView
import com.obvetro.atendance.R
import com.wellarel.code.utils.LogUtil
import com.uuzuche.lib_zxing.activity.CaptureFragment
import com.uuzuche.lib_zxing.activity.CodeUtils
import com.uuzuche.lib_zxing.camera.CameraManager
import com.uuzuche.lib_zxing.camera.PreviewCallback

class CustomCaptureFragment:CaptureFragment() {

    override fun onGetLayoutId(): Int {
        return R.layout.fragment_custom_capture
    }

    /**
     * Read only for its side effects: touching it in onResume runs the setup on the first resume,
     * when requireView() has a view, and never again.
     */
    val init by lazy {
        CameraManager.get().previewCallback.setOnLightWeakListener(object : PreviewCallback.OnLightWeakListener {
            override fun onLightChanged(isLightWeak: Boolean) {
                LogUtil.d(this@CustomCaptureFragment, "isLightWeak:" + isLightWeak)
                val lightPrompt: TextView = requireView().findViewById(R.id.lighting_prompt)
                lightPrompt.visibility = if (isLightWeak || CodeUtils.isFlashOn()) View.VISIBLE else View.GONE
            }
        })
        // Re-posts itself every 20 ms while framingRect is null, and stops once the rect is set or
        // the view is gone.
        requireView().findViewById<TextView>(R.id.lighting_prompt).post(object : Runnable {
            override fun run() {
                if (CameraManager.get().framingRect == null) {
                    if (view != null) {
                        requireView().findViewById<TextView>(R.id.lighting_prompt).postDelayed(this, 20)
                    }
                } else {
                    if (view != null) {
                    }
                }
            }
        })
        requireView().findViewById<TextView>(R.id.lighting_prompt).setOnClickListener {
            requireView().findViewById<TextView>(R.id.lighting_prompt).postDelayed({
                // The tap is handled after a 20 ms delay, so the view may be gone by then; this
                // check skips the toggle in that case.
                if (view != null) {
                    // The prompt's selected state tracks the light: a selected prompt turns the
                    // light off, an unselected one turns it on, and then the state flips.
                    if (requireView().findViewById<TextView>(R.id.lighting_prompt).isSelected) {
                        CodeUtils.isLightEnable(false)
                        requireView().findViewById<TextView>(R.id.lighting_prompt).text = "轻触照明"
                    } else {
                        CodeUtils.isLightEnable(true)
                        requireView().findViewById<TextView>(R.id.lighting_prompt).text = "轻触关闭"
                    }
                    requireView().findViewById<TextView>(R.id.lighting_prompt).isSelected = !requireView().findViewById<TextView>(R.id.lighting_prompt).isSelected
                }
            }, 20)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // CameraManager.get() is a shared singleton, so the listener is cleared to stop it holding
        // a reference to this fragment.
        CameraManager.get().previewCallback.setOnLightWeakListener(null)
    }

    override fun onResume() {
        super.onResume()
        init
    }

}
