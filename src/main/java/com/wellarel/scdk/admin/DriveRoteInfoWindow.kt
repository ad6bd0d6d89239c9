package com.wellarel.scdk.admin

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.amap.api.maps.AMap
import com.amap.api.maps.model.Marker

/**
 * The info window over a line's first site: the bus's licence plate and departure time.
 */
class DriveRoteInfoWindow(private val context: Context, private val text: String) : AMap.InfoWindowAdapter {

    override fun getInfoWindow(marker: Marker?): View {
        return TextView(context).apply {
            text = this@DriveRoteInfoWindow.text
            setTextColor(Color.parseColor("#333333"))
            setBackgroundColor(Color.WHITE)
            setPadding(16, 8, 16, 8)
        }
    }

    override fun getInfoContents(marker: Marker?): View? = null
}
