/*
 * Supplies the car location map icon, building a new AMap bitmap descriptor from the mipmap
 * resource on each invoke.
 */
package com.wellarel.scdk.admin

import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.wellarel.scdk.R

object CarLocBitmapProvider : () -> BitmapDescriptor {

    override fun invoke(): BitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.ic_car_loc)

}
