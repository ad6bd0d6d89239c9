/*
 * Creates a fresh empty mutable map from Int to Marker on each invoke.
 */
package com.wellarel.scdk.admin

import com.amap.api.maps.model.Marker

object LineCarMarkerMapFactory : () -> MutableMap<Int, Marker> {

    override fun invoke(): MutableMap<Int, Marker> = mutableMapOf()

}
