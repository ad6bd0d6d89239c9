package com.welverio.smartcampus.common.net.api.response

import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.Polyline

import java.util.ArrayList

/**
 * 车辆监测实体类
 */

data class ManagerCarBean(
    var polyline: Polyline? = null,
    var latLngList: ArrayList<LatLng> = arrayListOf(),
    var taskId: Int? = null,
    var marker: Marker? = null
)
