package com.wellarel.amapcommons.drive

import com.wellarel.xcdkdevice.utils.amap.drive.DriveResult

/**
 * A driving route plan as a line stores it (rotePlanning): the route of the map service's driving
 * answer.
 */
class DriveRouteResponse(var route: DriveResult? = null)
