/*
 * Applies a pushed track point when its coordinate parses to a LatLng. It replaces the fragment's
 * mTrackPoints with just that point. Then, if a car in mManagerCarList shares the point's taskId,
 * it passes that car and the list to setCurrentRunCar. A null point or an unparsable coordinate
 * changes nothing. A missing car still resets the list.
 */
package com.wellarel.scdk.admin

import com.wellarel.xcdkdevice.utils.amap.parseLatLng

internal class PushTrackPointHandler(private val listener: PushMessageHandler) : (PushTrackPoint?) -> Unit {

    override fun invoke(point: PushTrackPoint?) {
        if (point != null) {

            val trackPoint = point.trackPoint

            if (parseLatLng(trackPoint?.coordinate) != null) {
                val managerCarBean = listener.fragment.mManagerCarList.find {
                    point.taskId == it.taskId
                }
                if (trackPoint != null) {

                    listener.fragment.mTrackPoints.clear()

                    listener.fragment.mTrackPoints.add(trackPoint)

                    if (managerCarBean != null) {
                        listener.fragment.setCurrentRunCar(
                                managerCarBean,
                                listener.fragment.mTrackPoints,
                                false, "", null
                        )
                    }

                }
            }
        }
    }

}
