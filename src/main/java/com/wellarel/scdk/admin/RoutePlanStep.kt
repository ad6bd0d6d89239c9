/*
 * Processes one line task while a CountDownList walks the tasks. It parses the task's rotePlanning
 * JSON into a drive route, draws the route on the fragment's AMap through traceHelper, and then
 * calls proceedNext. The shared hasRoutePlan flag turns true once any response carries a route.
 */
package com.wellarel.scdk.admin

import android.graphics.Color
import com.wellarel.amapcommons.DrivingRouteOverlay
import com.wellarel.amapcommons.drive.DriveRouteResponse
import com.wellarel.code.utils.CountDownList
import com.wellarel.code.utils.GsonUtil
import com.wellarel.code.utils.LogUtil
import com.wellarel.scdk.R
import com.welverio.smartcampus.common.net.api.response.LineTask
import com.google.gson.reflect.TypeToken
import kotlin.jvm.internal.Ref

class RoutePlanStep(
        private val fragment: SchoolBusDriveLineFragment,
        private val hasRoutePlan: Ref.BooleanRef
) : (LineTask, CountDownList<LineTask>) -> Unit {

    override fun invoke(lineTask: LineTask, countDownList: CountDownList<LineTask>) {
        val response: DriveRouteResponse? = try {
            // A null rotePlanning becomes an empty string, which Gson turns into a null response,
            // so the task takes the else branch and is skipped.
            GsonUtil.gson.fromJson<DriveRouteResponse>(lineTask.rotePlanning ?: "", object : TypeToken<DriveRouteResponse>() {}.type)
        } catch (e: Exception) {
            LogUtil.e(GsonUtil, "[getObject]" + e.message)
            null
        }
        if (response != null) {
            if (!hasRoutePlan.element && response.route != null) {
                hasRoutePlan.element = true
            }
            if (fragment.context != null) {
                fragment.traceHelper.routePlan(response.route, fragment.aMap, fragment.context!!) { overlay: DrivingRouteOverlay ->
                    overlay.setRouteWidth(if (fragment.selectLineTask == lineTask) 25f else 10f)
                    overlay.setSiteMarkerRes(R.mipmap.ic_site_marker)
                    if (!lineTask.lineColor.isNullOrEmpty()) {
                        overlay.setDriveColor(Color.parseColor(lineTask.lineColor))
                    }
                    overlay.setNodeIconVisibility(false)
                    overlay.setIsColorfulline(false)
                    overlay.removeFromMap()
                    overlay.addToMap()
                    overlay.zoomToSpan()
                    // proceedNext runs only inside the drawing callback, so the next task starts
                    // only after this route's overlay has been added.
                    countDownList.proceedNext()
                }
            }
        } else {
            countDownList.proceedNext()
        }
    }

}
