/*
 * Holds one step of a route path as parsed from the response. DriveResult.pathList copies its
 * duration and distance (0 when null), instruction, orientation, road and split polyline into a
 * DriveStep; the toll and action fields are not copied there.
 */
package com.wellarel.xcdkdevice.utils.amap.drive

class StepsItem {
    /**
     * duration : 22
     * assistant_action : []
     * orientation : 东
     * distance : 140
     * road :
     * toll_road : []
     * instruction : 行驶指示
     * toll_distance : 0
     * tolls : 0
     * polyline : 经度,纬度;经度,纬度
     */

    var duration: Float? = null
    var orientation: String? = null
    var distance: Float? = null
    var road: String? = null
    var instruction: String? = null
    /**
     * Toll values are strings here, while PathsItem keeps tollDistance and tolls as Float.
     */
    var tollDistance: String? = null
    var tolls: String? = null
    var polyline: String? = null
    var assistantAction: List<Any?>? = null
    var tollRoad: List<Any?>? = null
    /**
     * Labels follow the response's snake_case names, such as assistant_action and toll_road.
     */
    override fun toString(): String {
        return "StepsItem{" +
                "duration = '" + duration + '\'' +
                ",assistant_action = '" + assistantAction + '\'' +
                ",orientation = '" + orientation + '\'' +
                ",distance = '" + distance + '\'' +
                ",road = '" + road + '\'' +
                ",toll_road = '" + tollRoad + '\'' +
                ",instruction = '" + instruction + '\'' +
                ",toll_distance = '" + tollDistance + '\'' +
                ",tolls = '" + tolls + '\'' +
                ",polyline = '" + polyline + '\'' +
                "}"
    }
}
