/*
 * Holds one route alternative as parsed from the response. DriveResult.pathList copies its
 * restriction, strategy, tolls, toll distance, traffic lights and steps into a DrivePath; duration
 * and distance are not copied.
 */
package com.wellarel.xcdkdevice.utils.amap.drive

class PathsItem {
    /**
     * duration : 133
     * distance : 607
     * restriction : 0
     * toll_distance : 0
     * strategy : 最短时间
     * traffic_lights : 0
     * steps : [StepsItem]
     * tolls : 0
     */

    var duration: Int? = null
    var distance: String? = null
    var restriction: Int = 0
    var tollDistance: Float? = null
    var strategy: String? = null
    var trafficLights: Int? = null
    var steps: List<StepsItem>? = null
    var tolls: Float? = null

    /**
     * Labels use the response's snake_case names such as toll_distance, not the property names.
     */
    override fun toString(): String {
        return "PathsItem{" +
                "duration = '" + duration + '\'' +
                ",distance = '" + distance + '\'' +
                ",restriction = '" + restriction + '\'' +
                ",toll_distance = '" + tollDistance + '\'' +
                ",strategy = '" + strategy + '\'' +
                ",traffic_lights = '" + trafficLights + '\'' +
                ",steps = '" + steps + '\'' +
                ",tolls = '" + tolls + '\'' +
                "}"
    }
}
