/*
 * Named TypeToken subclass that carries the StationStatus type for Gson deserialization.
 */
package com.wellarel.scdk.admin

import com.welverio.smartcampus.common.net.api.response.StationStatus
import com.google.gson.reflect.TypeToken

class StationStatusType : TypeToken<StationStatus>()
