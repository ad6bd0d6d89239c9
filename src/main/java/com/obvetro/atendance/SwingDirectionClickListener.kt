/*
 * Lets the user pick the device's placement direction and saves it as a number.
 */
package com.obvetro.atendance

import android.view.View
import android.widget.TextView
import com.welverio.smartcampus.common.view.BottomWheelDialog

class SwingDirectionClickListener(private val host: DeviceDetailActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The picker offers two options and preselects the current label text.
        BottomWheelDialog(host,
                "摆放方向",
                listOf("正常", "对称"),
                host.findViewById<TextView>(R.id.swingDirectionTv).text.toString(),
                {
                    // "正常" maps to 1. Any other choice, which here is "对称", maps to 2.
                    host.faceUpdateDevice.direction = if (it == "正常") {
                        1
                    } else {
                        2
                    }
                    host.update(host.faceUpdateDevice) {
                        // The label updates only when `update` calls back.
                        host.findViewById<TextView>(R.id.swingDirectionTv).text = it
                    }
                }).show()
    }

}
