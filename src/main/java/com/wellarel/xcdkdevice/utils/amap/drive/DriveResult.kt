/*
 * Holds a driving route response whose coordinates are "longitude,latitude" strings. On each
 * access it converts them into AMap search types: the endpoints become LatLonPoints and each
 * PathsItem becomes a DrivePath with its steps.
 */
package com.wellarel.xcdkdevice.utils.amap.drive

import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.DrivePath
import com.amap.api.services.route.DriveStep
import com.wellarel.xcdkdevice.utils.amap.parseLatLng
import com.wellarel.xcdkdevice.utils.amap.toLatLonPoint

class DriveResult {


    /**
     * paths : [PathsItem]
     * origin : 经度,纬度
     * destination : 经度,纬度
     */
    var paths: List<PathsItem>? = null
    var origin: String? = null
    var destination: String? = null
    override fun toString(): String {
        return "Route{" +
                "paths = '" + paths + '\'' +
                ",origin = '" + origin + '\'' +
                ",destination = '" + destination + '\'' +
                "}"
    }

    /**
     * Recomputed on every read; a null, empty or malformed origin gives null, which makes
     * routePlan skip drawing.
     */
    val startPos: LatLonPoint?
        get() {
            val lng = parseLatLng(origin)
            return lng?.toLatLonPoint()
        }

    val destinationPos: LatLonPoint?
        get() {
            val lng = parseLatLng(destination)
            return lng?.toLatLonPoint()
        }

    /**
     * New objects are built on every read, so edits to them are not kept; null paths give null,
     * and missing numbers default to 0.
     */
    val pathList: List<DrivePath>?
        get() = paths?.map {
            DrivePath().apply {
                restriction = it.restriction
                steps = it.steps?.map {
                    DriveStep().apply {
                        distance = it.distance ?: 0f
                        duration = it.duration ?: 0f
                        instruction = it.instruction
                        orientation = it.orientation
                        // A point that fails to parse stays in the list as null rather than being
                        // dropped: "1,2;bad" gives [(lat 2, lon 1), null].
                        polyline = it.polyline?.split(";")?.map { parseLatLng(it)?.toLatLonPoint() }
                        road = it.road
                    }
                }
                strategy = it.strategy
                tollDistance = it.tollDistance ?: 0f
                tolls = it.tolls ?: 0f
                totalTrafficlights = it.trafficLights ?: 0
            }
        }
}
