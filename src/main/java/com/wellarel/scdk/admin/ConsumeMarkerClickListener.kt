/*
 * Consumes every marker click by returning true, so AMap skips its default handling.
 */
package com.wellarel.scdk.admin

import com.amap.api.maps.AMap
import com.amap.api.maps.model.Marker

object ConsumeMarkerClickListener : AMap.OnMarkerClickListener {

    override fun onMarkerClick(marker: Marker): Boolean = true

}
