package com.wellarel.amapcommons

import android.content.Context
import android.graphics.Color
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.DrivePath

/**
 * Draws one driving path on the map: a line from the start through every step's points to the
 * destination, a marker at both ends (and at each through point), and optionally one at each step.
 * removeFromMap takes back what addToMap drew.
 */
class DrivingRouteOverlay(
    private val context: Context,
    private val aMap: AMap,
    private val drivePath: DrivePath,
    private val start: LatLonPoint,
    private val end: LatLonPoint,
    private val throughPoints: List<LatLonPoint>?
) {
    private var routeWidth = 18f
    private var driveColor = Color.parseColor("#1E88E5")
    private var siteMarkerRes: Int? = null
    private var throughRes: Int? = null
    private var nodeIconVisible = true
    private var colorfulLine = false
    private val markers = mutableListOf<Marker>()
    private val polylines = mutableListOf<Polyline>()

    fun setRouteWidth(width: Float) {
        routeWidth = width
    }

    fun setDriveColor(color: Int) {
        driveColor = color
    }

    fun setSiteMarkerRes(res: Int?) {
        siteMarkerRes = res
    }

    fun setAmapThroughRes(res: Int?) {
        throughRes = res
    }

    fun setNodeIconVisibility(visible: Boolean) {
        nodeIconVisible = visible
    }

    /** Traffic colours need the map service's live traffic; the line is drawn in its one colour. */
    fun setIsColorfulline(colorful: Boolean) {
        colorfulLine = colorful
    }

    private fun LatLonPoint.toLatLng() = LatLng(latitude, longitude)

    private fun points(): List<LatLng> {
        val points = mutableListOf(start.toLatLng())
        drivePath.steps?.forEach { step ->
            step.polyline?.forEach { point -> point?.let { points.add(it.toLatLng()) } }
        }
        points.add(end.toLatLng())
        return points
    }

    private fun addMarker(position: LatLng, res: Int?) {
        val options = MarkerOptions().position(position)
        if (res != null) options.icon(BitmapDescriptorFactory.fromResource(res))
        aMap.addMarker(options)?.let { markers.add(it) }
    }

    fun addToMap() {
        aMap.addPolyline(PolylineOptions().addAll(points()).width(routeWidth).color(driveColor))?.let { polylines.add(it) }
        addMarker(start.toLatLng(), siteMarkerRes)
        addMarker(end.toLatLng(), siteMarkerRes)
        throughPoints?.forEach { addMarker(it.toLatLng(), throughRes) }
        if (nodeIconVisible) {
            drivePath.steps?.forEach { step ->
                step.polyline?.firstOrNull()?.let { addMarker(it.toLatLng(), null) }
            }
        }
    }

    fun removeFromMap() {
        markers.forEach { it.remove() }
        markers.clear()
        polylines.forEach { it.remove() }
        polylines.clear()
    }

    /** Moves the camera so that the whole route shows. */
    fun zoomToSpan() {
        val bounds = LatLngBounds.Builder()
        points().forEach { bounds.include(it) }
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 50))
    }
}
