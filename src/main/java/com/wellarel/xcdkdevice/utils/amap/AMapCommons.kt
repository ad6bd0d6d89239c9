/*
 * Converts AMap map coordinates to search coordinates and parses "longitude,latitude" strings into
 * LatLng, giving null for null, empty, short or unparsable input.
 */
package com.wellarel.xcdkdevice.utils.amap

import android.util.Log
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint

fun LatLng.toLatLonPoint(): LatLonPoint {
    return LatLonPoint(latitude, longitude)
}

fun parseLatLng(coordinate: String? = null): LatLng? {
    try {
        if (coordinate.isNullOrEmpty()) return null
        val point = coordinate!!.split(",")
        // Longitude comes first, so "116.4,39.9" becomes LatLng(39.9, 116.4).
        return if (point.size > 1) LatLng(point[1].toDouble(), point[0].toDouble()) else null
    } catch (e: Exception) {
        Log.d("parseLatLng", e.message)
    }
    return null
}
