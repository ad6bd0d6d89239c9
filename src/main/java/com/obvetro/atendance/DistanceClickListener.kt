package com.obvetro.atendance

import android.view.View
import android.widget.TextView
import com.welverio.smartcampus.common.view.BottomWheelDialog

/**
 * Opens a wheel picker for recognition distance and saves the chosen value to the device.
 */
class DistanceClickListener(private val host: DeviceDetailActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The options run from 80cm to 200cm in 10cm steps, and the current label text preselects
        // one.
        BottomWheelDialog(host,
                "识别距离",
                listOf("80cm", "90cm", "100cm", "110cm", "120cm", "130cm", "140cm",
                        "150cm", "160cm", "170cm", "180cm", "190cm", "200cm"),
                host.findViewById<TextView>(R.id.distanceTv).text.toString(),
                {
                    // For example, "120cm" becomes 120 once the suffix is stripped.
                    host.faceUpdateDevice.recognitionDistance = it.replace("cm", "").toInt()
                    host.update(host.faceUpdateDevice) {
                        // The label changes only in the callback passed to `update`.
                        host.findViewById<TextView>(R.id.distanceTv).text = it
                    }
                })
                .show()
    }

}
